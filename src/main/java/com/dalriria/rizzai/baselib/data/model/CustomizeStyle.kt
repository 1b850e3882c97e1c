package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.DrawableRes
import com.dalriria.rizzai.R

/** How the openers are written; the name goes into the prompt. */
enum class CustomizeStyle(val title: String, @DrawableRes val icon: Int) {
    Rizz("Rizz", R.drawable.ic_style_rizz),
    Funny("Funny", R.drawable.ic_style_funny),
    Romantic("Romantic", R.drawable.ic_style_romantic),
    Witty("Witty", R.drawable.ic_style_witty),
}
