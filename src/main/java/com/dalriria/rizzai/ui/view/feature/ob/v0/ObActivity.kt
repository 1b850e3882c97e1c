/*
 * Shows the onboarding screen: a looping full-screen video with two buttons that animate in over
 * it after timed delays. Two remembered flags are switched on by showButtonsOnTime inside a
 * LaunchedEffect, and each AnimatedVisibility reads one flag. Both buttons log an event, open
 * MainActivity and finish this activity.
 */
package com.dalriria.rizzai.ui.view.feature.ob.v0

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalriria.rizzai.R
import app.ui.modifier.noRippleClickable
import app.onboarding.SkipIconLambdas
import ads.banner.VideoPlayer

class ObActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the Box's systemBarsPadding keeps the video and
        // buttons clear of them.
        enableEdgeToEdge()
        setContent {
            // Plain remember does not survive recreation, so after a rotation both flags reset and
            // the timer starts over.
            val showRizzButton = remember { mutableStateOf(false) }
            val showSkipButton = remember { mutableStateOf(false) }

            // The constant key starts the effect once per composition and keeps recomposition from
            // restarting it. Leaving composition cancels it, which ends the endless loop.
            LaunchedEffect(true) {
                showButtonsOnTime(showSkipButton, showRizzButton)
            }

            Box(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
            ) {
                // Drawn first so the buttons stack on top of it.
                VideoPlayer(R.raw.video_ob, isLooping = true, modifier = Modifier.fillMaxSize())

                AnimatedVisibility(
                    visible = showRizzButton.value,
                    content = { RizzNowButtonContent(this@ObActivity) },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )

                AnimatedVisibility(
                    visible = showSkipButton.value,
                    content = SkipIconLambdas.skipIconLambda,
                    modifier = Modifier.align(Alignment.TopEnd)
                        .padding(top = 35.dp, end = 10.dp)
                        .noRippleClickable(onClick = SkipClick(this@ObActivity))
                )
            }
        }
    }
}
