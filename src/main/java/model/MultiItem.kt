package model

/** An adapter item that says which view type (layout) shows it. */
interface MultiItem {
    val itemType: Int
}
