/*
 * Builds the app's navigation graph, where one NavHost on the navigator's controller maps each
 * route string to a screen composable. Routes with {placeholders} declare typed arguments through
 * the NavArgumentBuilder lambdas in this package. Each destination reads those arguments back from
 * the entry's bundle under the same key and applies its own fallbacks. Koin supplies the shared
 * preference store and billing manager, which are handed to the screens that take them.
 */
package app.navigation.routes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.ads.BillingManager
import app.home.homeScreen
import app.navigation.AppNavigator
import app.elnevio.ElneVioView
import app.prefs.PreferenceStore
import profile.ProfileScreen
import app.calvevo.CalveVoLinesView
import app.calvevo.CalveVoInputScreen
import app.history.showHistoryView
import com.dalriria.rizzai.baselib.data.model.CustomizeStyle
import com.dalriria.rizzai.baselib.data.model.CustomizeTone
import com.dalriria.rizzai.baselib.data.model.Instant
import android.net.Uri
import instantmessage.InstantMessageView
import org.koin.androidx.compose.get
import ui.interest.InterestScreen

/**
 * preferenceStore and billingManager default to Koin's get(), so callers can omit them.
 * startDestination must equal one of the route strings declared below.
 */
@Composable
fun NavigationGraph(
    appState: AppNavigator,
    modifier: Modifier = Modifier,
    startDestination: String = "home_route",
    preferenceStore: PreferenceStore = get(),
    billingManager: BillingManager = get()
) {
    // Navigation calls on appState.navController must build paths that match these patterns, with
    // every placeholder filled in.
    NavHost(
        navController = appState.navController,
        startDestination = startDestination,
        modifier = modifier,
    ) {
        // The billing manager is passed under the parameter name billingClientManager.
        composable("home_route") {
            homeScreen(
                appState = appState,
                billingClientManager = billingManager,
            )
        }
        // Profile gets the same preference store and billing manager instances, passed
        // positionally.
        composable("profile_route") {
            ProfileScreen(
                appState,
                preferenceStore,
                billingManager
            )
        }
        // All three segments are required, and NavType parses isPicker and historyId from their
        // text. A value like "abc" for historyId fails to match.
        composable(
            "pickup_lines_route/{uriImage}/{isPicker}/{historyId}",
            arguments = listOf(
                navArgument("uriImage", UriImageArg),
                navArgument("isPicker", IsPickerArg),
                navArgument("historyId", PickupHistoryIdArg)
            )
        ) {
            // Arguments go in as uri, historyId, isPicker, not route order. Bundle getInt and
            // getBoolean return 0 and false for absent keys, so -1 and true apply only when the
            // bundle is null.
            ElneVioView(
                appState = appState,
                uri = Uri.decode(
                    it.arguments
                        ?.getString("uriImage")
                        .orEmpty()
                ),
                groupId = it.arguments
                    ?.getInt("historyId")
                    ?: -1,
                lockVip = it.arguments
                    ?.getBoolean("isPicker")
                    ?: true
            )
        }
        // This route takes no arguments.
        composable("text_manually_input_route") {
            CalveVoInputScreen(navigator = appState)
        }
        // All four segments are required. historyId must parse as an int and isSpicy as a boolean.
        composable(
            "text_manually_lines_route/{msg}/{name}/{historyId}/{isSpicy}",
            arguments = listOf(
                navArgument("msg", MsgArg),
                navArgument("name", NameArg),
                navArgument("historyId", LinesHistoryIdArg),
                navArgument("isSpicy", IsSpicyArg),
            )
        ) {
            // Arguments are passed positionally as historyId, isSpicy, msg, name, which differs
            // from the route order. getString returns null for a missing key, so "empty" applies
            // then or when the bundle is null.
            CalveVoLinesView(
                appState,
                it.arguments?.getInt("historyId") ?: -1,
                it.arguments?.getBoolean("isSpicy") ?: false,
                it.arguments?.getString("msg") ?: "empty",
                it.arguments?.getString("name") ?: "empty",
            )
        }
        composable(
            "text_instant_message_route/{instantName}/{styleName}/{toneName}/{historyId}",
            arguments = listOf(
                navArgument("instantName", InstantArgName),
                navArgument("styleName", StyleArgName),
                navArgument("toneName", ToneArgName),
                navArgument("historyId", InstantHistoryIdArg)
            )
        ) {
            // Style and tone are optional for the screen, while the instant name is not.
            val args = it.arguments
            // On a null receiver, toString() yields "null", which valueOf rejects. runCatching
            // turns that, or any name that is not an exact CustomizeStyle constant, into null.
            val finalStyle = args?.getString("styleName").runCatching {
                CustomizeStyle.valueOf(toString())
            }.getOrNull()
            // Same rule as the style: a missing or unknown tone name becomes null.
            val finalTone = args?.getString("toneName").runCatching {
                CustomizeTone.valueOf(
                    toString()
                )
            }.getOrNull()
            // As in the pickup route, a missing key yields 0, and -1 applies only to a null
            // bundle.
            val hId = args?.getInt("historyId") ?: -1
            // The screen is only shown when an instant name was passed
            args?.getString("instantName")?.let {
                // instantName must be an exact Instant constant name, because unlike style and
                // tone it has no runCatching fallback.
                InstantMessageView(
                    appState,
                    Instant.valueOf(it),
                    finalStyle,
                    finalTone,
                    hId
                )
            }
        }
        // The history screen takes only the navigator.
        composable(
            "history_route"
        ) {
            showHistoryView(
                appState = appState
            )
        }
        composable("interest_route") {
            // clearFlag runs on PREF_INTEREST_NEW whenever this destination composes, before
            // InterestScreen is drawn.
            preferenceStore.clearFlag("PREF_INTEREST_NEW")
            InterestScreen(
                appState,
                preferenceStore
            )
        }
    }
}
