package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.DrawableRes
import com.dalriria.rizzai.R

/** The topics of the instant openers; the name goes into the prompt, the title on the chip. */
enum class Instant(val title: String, @DrawableRes val icon: Int) {
    NetflixMaybeChill("Netflix & chill?", R.drawable.ic_instant_netflix),
    CoffeeDate("Coffee date", R.drawable.ic_instant_coffee),
    TravelBuddy("Travel buddy", R.drawable.ic_instant_travel),
    FoodieFun("Foodie fun", R.drawable.ic_instant_food),
    MusicVibes("Music vibes", R.drawable.ic_instant_music),
    GymCrush("Gym crush", R.drawable.ic_instant_gym),
    BookLover("Book lover", R.drawable.ic_instant_book),
    PetLover("Pet lover", R.drawable.ic_instant_pet),
}
