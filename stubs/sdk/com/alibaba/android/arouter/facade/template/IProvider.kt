// Stand-in for ARouter's IProvider (com.alibaba:arouter-api): a service found by its route.
package com.alibaba.android.arouter.facade.template

import android.content.Context

interface IProvider {
    fun init(context: Context?)
}
