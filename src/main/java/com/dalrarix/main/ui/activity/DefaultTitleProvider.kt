/*
 * Singleton supplier that returns the localized StringRes.me string on every call.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import res.StringRes

object DefaultTitleProvider : () -> String? {
            override fun invoke(): String {
                return ResourceUtils2.getString(StringRes.me)
            }
        }
