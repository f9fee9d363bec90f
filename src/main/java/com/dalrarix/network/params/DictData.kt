package com.dalrarix.network.params

/** A dictionary card: the word, its pinyin, meanings and examples. */
class DictData : CommonData() {
    var word: String = ""
    var pinyin: List<String>? = null
    var explains: List<DictExplain>? = null
    var egs: List<DictEg>? = null
    var dict: Dict? = null
}
