/*
 * Formats a dictionary example as its example text, a line break, then its translation.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.params.DictEg

private class DictExampleFormatter : (DictEg) -> CharSequence {
    override fun invoke(example: DictEg): CharSequence {
        return "${example.eg}\n${example.trans}"
    }
}
