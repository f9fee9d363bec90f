/*
 * A Function0 returning the fragment given at construction on every call.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.Fragment

class FragmentProvider(val fragment: Fragment): Function0<Fragment> {
    override fun invoke() = fragment
}
