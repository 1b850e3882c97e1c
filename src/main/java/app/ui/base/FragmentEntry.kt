/*
 * Holder pairing a child fragment reference with an optional factory for creating it.
 */
package app.ui.base

import androidx.fragment.app.Fragment

class FragmentEntry {
    var fragment: Fragment? = null
    var fragmentFactory: (() -> Fragment)? = null
}
