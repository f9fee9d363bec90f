/*
 * Returns the wrapped search message's answer text whenever it is invoked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class AnswerSupplier(val item: SearchMessage) : () -> String? {
        override fun invoke(): String {
            return item.answer
        }
    }
