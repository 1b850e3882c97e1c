package start

import com.dalriria.rizzai.ui.view.feature.ob.v0.ObActivity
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

/** J19: a required force update blocks use with its dialog; a failed tamper check with "stop" ends the app. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val started = AppRule()

    private fun config(vararg values: Pair<String, Any>) {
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
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)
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
        assertEquals(listOf(0), exits)
    }
}
