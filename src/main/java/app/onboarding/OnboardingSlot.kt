package app.onboarding

import androidx.compose.runtime.Composable
import ads.ConfigDefaults
import app.prefs.PreferenceStore

/**
 * First-run onboarding over the main screen: the three-page intro when ob_version is 1, else the
 * gender and interest pager. Closing it hides the slot.
 */
@Composable
fun OnboardingSlot(pref: PreferenceStore, setVisible: (Boolean) -> Unit) {
    val close: (Boolean) -> Unit = { setVisible(false) }
    if (ConfigDefaults.obVersion.second == 1) ObViewV1(pref, close) else OnboardingScreen(pref, close)
}
