/*
 * Robolectric tests give the app a remote config from a JSON file and start the splash screen.
 * They then build ObActivity from the intent it launches and check the dialog shown, the state of
 * the Play update manager shadow, or the exit statuses. config runs first in each test, before
 * Launch.online. Launch.remoteConfig changes values mid-test, and the same intent is reused to
 * build a second ObActivity.
 */
package start

import com.dalriria.rizzai.ui.view.feature.ob.v0.ObActivity
import com.google.android.play.core.install.model.AppUpdateType
import com.dalriria.rizzai.ui.view.feature.splash.SplashScreenActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A required force update blocks use with its dialog, or opens Play's immediate flow, an optional one Play's
 * flexible flow; a failed tamper check with "stop" ends the app, and its dialog shows once however often a screen comes back.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val started = AppRule()

    private fun config(vararg values: Pair<String, Any>) {
        // Each call writes a new temp file and points the property at it. The nested settings
        // arrive already serialized, so each top-level key holds a JSON string.
        val file = File.createTempFile("remote-config", ".json")
        file.writeText(JSONObject(values.toMap()).toString())
        System.setProperty("firebase.remoteconfig.file", file.path)
    }

    @Test
    fun aRequiredUpdateForThisVersionShowsADialogThatCannotBeDismissed() {
        config("force_update" to JSONObject().put("isShowPopup", true).put("isForceUpdate", true)
            .put("isRequire", true).put("type", "to").put("version", 22).put("endVersion", 22).toString())
        Launch.online()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val next = Launch.nextStarted(splash)!!
        Robolectric.buildActivity(ObActivity::class.java, next).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // A dialog that is not cancelable cannot be closed with back or a touch outside, so the
        // user stays at it.
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)
    }

    /**
     * isShowPopup is false here, so the test checks only Play's flows and expects no dialog of the
     * app's own.
     */
    private fun update(required: Boolean) = JSONObject().put("isShowPopup", false).put("isForceUpdate", true)
        .put("isRequire", required).put("type", "to").put("version", 22).toString()

    @Test
    fun aRequiredUpdateOpensPlaysImmediateFlowAndAnOptionalOneTheFlexibleFlow() {
        config("force_update" to update(required = true))
        Launch.online()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val next = Launch.nextStarted(splash)!!
        val play = host.ShadowAppUpdateManagerFactory.latest!!
        play.setUpdateAvailable(23, AppUpdateType.IMMEDIATE)
        Robolectric.buildActivity(ObActivity::class.java, next).setup()
        assertTrue(Launch.waitUntil(5) { play.isImmediateFlowVisible })

        // The user rejects the first offer, then the config turns optional and a second ObActivity
        // is built from the same intent.
        play.userRejectsUpdate()
        Launch.remoteConfig("force_update" to update(required = false))
        play.setUpdateAvailable(23, AppUpdateType.FLEXIBLE)
        Robolectric.buildActivity(ObActivity::class.java, next).setup()
        assertTrue(Launch.waitUntil(5) { play.isConfirmationDialogVisible })
    }

    @Test
    fun aFailedSigningCheckShowsItsDialogOnceHoweverOftenTheScreenComesBack() {
        config("verify_param" to JSONObject().put("enabled", true).put("action", "force_update")
            .put("signatures", org.json.JSONArray().put("AAAAAAAAAAAAAAAAAAAAAA==")).toString())
        Launch.online()
        // A bare ComponentActivity is used, so the dialog counted here does not come from one of
        // the app's own screens.
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        assertTrue(Launch.waitUntil { ShadowDialog.getShownDialogs().isNotEmpty() })
        repeat(2) { screen.pause().stop().start().resume() }
        // This waits the whole second, so any dialog that a resume cycle would add is shown before
        // the count.
        Launch.waitUntil(1) { false }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aSigningCheckThatFailsWithStopEndsTheProcess() {
        config("verify_param" to JSONObject().put("enabled", true).put("action", "stop")
            .put("signatures", org.json.JSONArray().put("AAAAAAAAAAAAAAAAAAAAAA==")).toString())
        Launch.online()
        val exits = Launch.exitStatuses {
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            Launch.nextStarted(splash, seconds = 15)
        }
        // Exactly one exit, with status 0, is expected while the splash runs for up to 15 seconds.
        assertEquals(listOf(0), exits)
    }
}
