package search

/** Where the search being started came from (e.g. "homeInput"); set by the screen that starts it. */
var searchSource: String = ""
