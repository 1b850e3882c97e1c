/*
 * Builds the root screen: a Scaffold whose content is the navigation graph drawn over a background
 * image, with a bottom bar that stacks the tab row above a banner ad. The default AppNavigator is
 * assembled from injected billing, ads and network objects plus a NavController and coroutine
 * scope, and is remembered so recomposition keeps it. Every child reads navigation and offline
 * state from that one AppNavigator. A destination listener keeps appState.isReady in step with the
 * current route. The offline flow both blurs the Scaffold and shows the offline dialog.
 */
package app.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import app.ads.AdsManager
import app.ads.BillingManager
import app.navigation.AppNavigator
import app.navigation.HomeNavOptionsBuilder
import app.navigation.TrackNavHostJank
import app.navigation.routes.NavigationGraph
import app.navigation.routes.TopLevelDestination
import app.rating.showOfflineDialog
import app.ui.modifier.noRippleClickable
import ads.banner.BannerAdScreen
import network.NetworkMonitor
import org.koin.compose.koinInject
import com.dalriria.rizzai.R

@Composable
fun MainScreen(
    networkMonitor: NetworkMonitor = koinInject(),
    appState: AppNavigator = run {
        // These are injected on every composition, but only the remember keys below decide when a
        // new AppNavigator is built, so a different billing or ads instance alone does not replace
        // it.
        val billingClientManager: BillingManager = koinInject()
        val adsManager: AdsManager = koinInject()
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val navController = rememberNavController()
        // Jank tracking is attached to the same controller that is handed to AppNavigator, so it
        // follows the host the graph uses.
        TrackNavHostJank(navController)
        remember(navController, coroutineScope, networkMonitor) {
            AppNavigator(
                navController = navController,
                coroutineScope = coroutineScope,
                networkMonitor = networkMonitor,
                billingClientManager = billingClientManager,
                adsManager = adsManager,
                context = context
            )
        }
    },
) {
    val navController = appState.navController

    // The listener is remembered per app state, registered once and removed when the screen goes
    val listener = remember(appState) {
        // isReady is true only while the route contains "history_route"; any other route, or a
        // destination with a null route, sets it to false.
        NavController.OnDestinationChangedListener { _, destination, _ ->
            appState.isReady.value =
                destination.route?.contains("history_route") == true
        }
    }
    // Keyed on both controller and listener: if either changes, the old listener is removed from
    // the old controller before the new one is added.
    DisposableEffect(navController, listener) {
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }

    // Collected as State so the blur and the dialog below recompose whenever the offline flag
    // flips.
    val isOffline = appState.isOffline.collectAsState()
    var modifier = Modifier.statusBarsPadding().navigationBarsPadding()
    if (isOffline.value)
        // The blur covers the whole Scaffold, bottom bar included, while the dialog is composed
        // outside it.
        modifier = modifier.blur(10.dp)
    Scaffold(
        modifier = modifier,
        bottomBar = {
            Column {
                BottomNavigation(appState)
                // The banner sits under the tab row, so its height adds to the bottom bar and
                // therefore to the Scaffold's bottom padding.
                BannerAdScreen(appState)
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().background(colorResource(id = R.color.bg_solid))) {
            // Drawn first in the Box, so it lies behind the navigation graph.
            Image(painter = painterResource(id = R.drawable.bg_main), contentDescription = null)
            // Only the bottom inset is applied, which keeps content clear of the tabs and the
            // banner; the top is already handled by statusBarsPadding.
            NavigationGraph(appState, Modifier.padding(bottom = padding.calculateBottomPadding()))

        }
    }
    if (isOffline.value) {
        showOfflineDialog {}
    }
}


/**
 * Shows the tab row only on top-level routes and navigates between tabs with shared options.
 */
@Composable
fun BottomNavigation(appState: AppNavigator) {

    val currentDestination = appState.currentRoute()
    // Only exact route matches count: "history_route" maps to null, so the bar shrinks away.
    val currentTab = when(currentDestination?.route){
        "home_route" -> TopLevelDestination.HOME
        "profile_route" -> TopLevelDestination.PROFILE
        else -> null
    }

    AnimatedVisibility(
        visible = currentTab != null,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {

        // fillMaxHeight(0.1f) takes a tenth of the height offered by the bottom bar's Column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.1f)
                .background(colorResource(id = R.color.bg_solid))
        ) {

            appState.tabs.forEach { tab ->
                val selected =
                    appState.currentRoute()?.hierarchy?.any { it.route?.contains(tab.name, ignoreCase = true) == true } == true
                Box(
                    modifier = Modifier
                        .weight(0.5f)
                        .fillMaxHeight(1f)
                        .noRippleClickable {
                            // Options are built on every tap from the current appState, so HOME
                            // and PROFILE share the same back-stack handling.
                            val topLevelNavOptions = navOptions(HomeNavOptionsBuilder(appState))
                            // Only HOME and PROFILE navigate; any other tab in appState.tabs is
                            // drawn but does nothing when tapped.
                            when (tab) {
                                TopLevelDestination.HOME ->
                                    appState.navController.navigate("home_route", topLevelNavOptions)
                                TopLevelDestination.PROFILE ->
                                    appState.navController.navigate("profile_route", topLevelNavOptions)
                                else -> {}
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = if (selected) tab.selectedTitle else tab.title),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp)
                    )
                }


            }
        }
    }

}
