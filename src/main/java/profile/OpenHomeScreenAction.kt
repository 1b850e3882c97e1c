package profile

import events.PaywallEvent
import events.PaywallSource
import monetization.ScreenEvents

/**
 * Posts a non-skippable paywall event for the home-screen placement to ScreenEvents.bus.
 */
object OpenHomeScreenAction : () -> Unit {
    override fun invoke() {
        val scr = PaywallEvent(
            source = PaywallSource.DS,
            can_skip = false,
            action = "at_launch",
            placement = "HOME_SCREEN",
        )
        ScreenEvents.bus.post(scr)
    }
}
