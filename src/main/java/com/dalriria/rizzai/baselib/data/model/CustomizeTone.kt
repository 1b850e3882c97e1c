package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.DrawableRes
import com.dalriria.rizzai.R

/** The tone of the openers; the name goes into the prompt. */
enum class CustomizeTone(val title: String, @DrawableRes val icon: Int) {
    Normal("Normal", R.drawable.ic_tone_normal),
    Playful("Playful", R.drawable.ic_tone_playful),
    Confident("Confident", R.drawable.ic_tone_confident),
    Sweet("Sweet", R.drawable.ic_tone_sweet),
}
