/*
 * Draws the full-width call-to-action pinned below the onboarding video. As an
 * AnimatedVisibilityScope extension it can serve directly as AnimatedVisibility content in
 * ObActivity, and a tap runs RizzNowClick on the given activity.
 */
package com.dalriria.rizzai.ui.view.feature.ob.v0

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.ui.modifier.noRippleClickable
import app.billing.ui.gradientBrush
import app.theme.AppTheme

@Composable
fun AnimatedVisibilityScope.RizzNowButtonContent(activity: ObActivity) {
    // Padding comes before background and click handling, so the gradient and the tap area are
    // inset 16 dp at each side and 40 dp from the bottom. RoundedCornerShape(20) rounds each
    // corner by 20 percent of the shorter side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 40.dp)
            .background(gradientBrush(), RoundedCornerShape(20))
            .noRippleClickable(onClick = RizzNowClick(activity))
    ) {
        // The 14 dp vertical padding on the text sets the button's height.
        Text(
            text = stringResource(R.string.rizz_now),
            modifier = Modifier.align(Alignment.Center).padding(vertical = 14.dp),
            color = Color.White,
            style = AppTheme.typography.button
        )
    }
}
