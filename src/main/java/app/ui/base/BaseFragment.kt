/*
 * Base dialog fragment that inflates a RootBinding subtype for its view and keeps references to
 * its child fragments across state saves. Each child's reference is held in a FragmentEntry, keyed
 * by tag in childFragments. onCreate restores those references from the saved state, and
 * onSaveInstanceState writes back only the children that are currently added. getCount gives each
 * instance one number taken from the shared AnalyticsTracker counter.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import app.ads.AnalyticsTracker
import app.ads.Countable
import app.connect.inflateBinding
import app.connect.logException
import databinding.ChildBinding
import dialogs.ChildFragment
import views.RootBinding

abstract class BaseFragment<T : RootBinding> : DialogFragment(), Countable {

    /**
     * Non-null only from onCreateView until onDestroyView, so code outside that window must expect
     * null.
     */
    var binding: T? = null
    private val bindingClass: Class<T> = ChildBinding::class.java as Class<T>

    /**
     * Subclasses may override this with false to keep the default dialog theme; it is read in
     * onCreate, before the dialog is created.
     */
    protected open val translucent = true

    private val childFragments = HashMap<String, FragmentEntry>()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (translucent) {
            setStyle(
                STYLE_NORMAL,
                android.R.style.Theme_Translucent_NoTitleBar
            )
        }

        val creator = { ChildFragment() }
        val tagName = ChildFragment::class.java.simpleName
        childFragments[tagName] = FragmentEntry().apply {
            fragment = null
        }

        for (tag in childFragments.keys.toList()) {
            val entry = childFragments[tag]
            if (entry != null) {
                // On first creation there is no saved state, so an empty Bundle is passed and
                // getFragment finds no saved reference under the tag.
                val bundle = savedInstanceState ?: Bundle()
                entry.fragment = childFragmentManager.getFragment(bundle, tag)
            }
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflateBinding(inflater, bindingClass)
        return binding?.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val entries = childFragments
        // Only added fragments can be stored with putFragment; the list is filtered first so the
        // non-null assertion below holds.
        val eligibleFragments = entries.keys.toList().filter { tag ->
            entries[tag]?.fragment?.isAdded == true
        }
        for (tag in eligibleFragments) {
            childFragmentManager.putFragment(
                outState,
                tag,
                entries[tag]?.fragment!!
            )
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // If this instance is not a ChildFragment, the cast throws and the catch logs the
            // exception instead of failing view creation.
            val bd = (this as ChildFragment).binding
            if (bd != null) {
                (this as ChildFragment).isCancelable = false
                bd.textView.text = ""
            }
        } catch (e: Exception) {
            e.logException()
        }
    }

    final override fun getCount(): Int = layoutId

    /**
     * Computed once per instance on first access, e.g. counter 4 gives 5, and every later getCount
     * returns 5.
     */
    private val layoutId by lazy { ++AnalyticsTracker.counter }
}
