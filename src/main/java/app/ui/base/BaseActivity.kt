/*
 * Base screen that inflates a RootBinding subtype as its content and plays slide animations when
 * it opens and closes. onCreate must run before binding is read, and onDestroy unregisters the
 * activity from AnalyticsTracker.
 */
package app.ui.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import app.ads.AnalyticsTracker
import app.ads.Countable
import app.connect.inflateBinding
import com.dalriria.rizzai.R
import dialogs.ChildFragment
import views.RootBinding

abstract class BaseActivity<T : RootBinding> : AppCompatActivity(), Countable {

    /**
     * Assigned in onCreate, so reading it before super.onCreate completes throws.
     */
    lateinit var binding: T

    override fun finish() {
        super.finish()
        // Closing slides in from the left and out to the right, the reverse of the opening
        // animation set in onCreate.
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )

        // A null class argument is passed here, unlike BaseFragment, which supplies its binding
        // class.
        binding = inflateBinding(layoutInflater, null)
        setContentView(binding.root)

        val creator = { ChildFragment() }
        FragmentEntry().apply { fragment = null }
    }

    override fun onDestroy() {
        // AnalyticsTracker.unregister runs only if super.onDestroy returns normally; any exception
        // from either call is caught and not rethrown.
        try {
            super.onDestroy()
            AnalyticsTracker.unregister(this)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun getCount(): Int = throw NullPointerException()
}
