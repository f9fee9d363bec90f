/*
 * Formats a dictionary explanation as its posgram field, one space, then the explanation text.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.params.DictExplain

private class DictExplainFormatter : (DictExplain) -> CharSequence {
    override fun invoke(entry: DictExplain): CharSequence {
        return "${entry.posgram} ${entry.explain}"
    }
}
