/*
 * Wraps a NavHostController with route-string helpers used by screens and the small action classes
 * in this package. Calls build route paths by joining their arguments with slashes, and some pop
 * the current entry first. The instant-message path can be routed through an interstitial ad check
 * that needs the held context, ads manager and billing manager. The held coroutine scope backs the
 * offline state flow, which inverts the network monitor's online flow.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.ads.AdsManager
import app.ads.BillingManager
import ads.AdGate
import app.connect.logMessage
import app.navigation.routes.TopLevelDestination
import com.dalriria.rizzai.baselib.data.model.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import network.NetworkMonitor
import java.util.Base64

class AppNavigator(
    val navController: NavHostController,
    val coroutineScope: CoroutineScope,
    networkMonitor: NetworkMonitor,
    val billingClientManager: BillingManager,
    val adsManager: AdsManager,
    val context: Context
) {
    val isLoading = mutableStateOf(false)
    val isReady = mutableStateOf(true)
    /**
     * Starts as false, so the app reads as online until the monitor emits; the upstream stays
     * collected for 5 seconds after the last subscriber leaves.
     */
    val isOffline = networkMonitor.isOnline.map { !it }.stateIn(
        coroutineScope,
        SharingStarted.WhileSubscribed(5000L),
        false
    )
    val tabs = TopLevelDestination.values().toList()
    /**
     * Recomposes on each back stack change; it returns null before the first entry is collected.
     */
    @Composable
    fun currentRoute(): NavDestination?
        {
            val backStackEntryState = navController.currentBackStackEntryFlow.collectAsState(initial = null)
            val entry: NavBackStackEntry? = backStackEntryState.value
            return entry?.destination
        }

    init {
        flowOf(setOf(TopLevelDestination.HOME)).stateIn(
            coroutineScope,
            SharingStarted.WhileSubscribed(5000L),
            emptySet()
        )
    }

    fun navToElneVio(
        uriImage: String,
        isPicker: Boolean = true,
        historyId: Int = -1,
        navOptions: NavOptions? = null
    ) {
        // Passing navOptions also pops the current entry, so the new screen replaces it instead of
        // stacking on top; for example uriImage "x" with defaults navigates to
        // pickup_lines_route/x/true/-1.
        val controller = navController
        if (navOptions != null) {
            controller.popBackStack()
        }
        controller.navigate("pickup_lines_route/$uriImage/$isPicker/$historyId", navOptions)
    }

    fun navToInstantMessage(
        instantName: String,
        style: String = "a",
        tone: String = "a",
        index: Int = -1,
        navOptions: NavOptions? = null
    ) {
        // Only the all-default call (style "a", tone "a", index -1) goes through the ad gate, and
        // it navigates only when the gate runs its callback. A history open passing index 5
        // navigates directly.
        if ((style != "a" || tone != "a" || index != -1)) {
            navController.navigate("text_instant_message_route/$instantName/$style/$tone/$index", navOptions)
        } else {
            AdGate.checkInterAdsCondition(context, adsManager, billingClientManager, "TOPIC_INSTANT_MESSAGE") {
                navController.navigate(
                    "text_instant_message_route/$instantName/$style/$tone/$index",
                    navOptions
                )
            }
        }
    }

    fun navToCalveVo(
        msg: String = "empty",
        name: String = "empty",
        historyId: Int = -1,
        isSpicy: Boolean = false,
        fromHistory: Boolean = false
    ) {
        // Logs the message, the name, the URL-safe Base64 form of the message and that form
        // decoded back to text.
        logMessage(
            msg + " + " + name + " \n" + "parse: " + Base64.getUrlEncoder()
                .encodeToString(msg.toByteArray(Charsets.UTF_8)) + " \nrevert: " + Base64.getUrlDecoder()
                .decode(
                    Base64.getUrlEncoder().encodeToString(msg.toByteArray(Charsets.UTF_8))
                )
                .toString(Charsets.UTF_8)
        )

        val controller = navController
        // Except when coming from history, the current entry is popped first so this screen
        // replaces it.
        if (!fromHistory) {
            controller.popBackStack()
        }
        // The message is sent as URL-safe Base64, which uses '-' and '_' instead of '/', so a
        // slash in msg cannot split the route into extra segments.
        controller.navigate(
            "text_manually_lines_route/${
                Base64.getUrlEncoder().encodeToString(msg.toByteArray(Charsets.UTF_8))
            }/$name/$historyId/$isSpicy"
        )
    }

    fun popBackUnlessHome() {
        val controller = navController
        // Pops when the current route is neither home_route nor profile_route, and also when there
        // is no current entry, since a null route matches neither.
        if (controller.currentBackStackEntry?.destination?.route != "home_route") {
            if (controller.currentBackStackEntry?.destination?.route != "profile_route") {
                controller.popBackStack()
            }
        }
    }

    fun onBack() {
        navController.popBackStack()
    }

    /** A topic chip on home: its openers, behind the topic interstitial. */
    fun navToInstant(instant: Instant) = navToInstantMessage(instant.name)

    /**
     * Passing navOptions also skips the home_action analytics event in NavToCalveVoAction.
     */
    fun navToCalveVoInput(navOptions: NavOptions? = null) = NavToCalveVoAction(navOptions, this)()

    fun navToHistory() = NavToHistoryAction(this)()

    fun navToInterest() = navController.navigate("interest_route")
}
