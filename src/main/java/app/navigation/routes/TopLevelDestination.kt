package app.navigation.routes

import androidx.annotation.DrawableRes
import com.dalriria.rizzai.R

/** The bottom tabs; title is the tab's image, selectedTitle its image while selected. */
enum class TopLevelDestination(@DrawableRes val title: Int, @DrawableRes val selectedTitle: Int) {
    HOME(R.drawable.ic_tab_home, R.drawable.ic_tab_home_selected),
    PROFILE(R.drawable.ic_tab_profile, R.drawable.ic_tab_profile_selected),
}
