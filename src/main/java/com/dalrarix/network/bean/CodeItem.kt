/*
 * Mutable code and result pair; both fields start as empty strings.
 */
package com.dalrarix.network.bean

class CodeItem {

    var code: String = ""
    
    var code_result: String = ""

}
