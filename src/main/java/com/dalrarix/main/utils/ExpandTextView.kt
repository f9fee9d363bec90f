/*
 * Declares a class taking only a Context, with no members or superclass.
 */
package com.dalrarix.main.utils

import android.content.Context

class ExpandTextView(context: Context)
