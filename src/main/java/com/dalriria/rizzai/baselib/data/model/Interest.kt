/*
 * Lists sixteen interests, each with a numeric id, a display title and an icon drawable. The ids
 * run from 1 to 16 in declaration order, so for every entry the id equals its ordinal plus one.
 */
package com.dalriria.rizzai.baselib.data.model

import androidx.annotation.DrawableRes
import com.dalriria.rizzai.R

/** What the user is into; the first twelve are offered in onboarding, all of them in search. */
enum class Interest(val id: Int, val title: String, @DrawableRes val icon: Int) {
    /**
     * Ids are set by hand, not taken from the ordinal. A new entry needs its own unused id,
     * because nothing here checks for duplicates or gaps.
     */
    Travel(1, "Travel", R.drawable.ic_interest_travel),
    Music(2, "Music", R.drawable.ic_interest_music),
    Movies(3, "Movies", R.drawable.ic_interest_movies),
    Fitness(4, "Fitness", R.drawable.ic_interest_fitness),
    Food(5, "Food", R.drawable.ic_interest_food),
    Gaming(6, "Gaming", R.drawable.ic_interest_gaming),
    Reading(7, "Reading", R.drawable.ic_interest_reading),
    Art(8, "Art", R.drawable.ic_interest_art),
    Photography(9, "Photography", R.drawable.ic_interest_photography),
    Dancing(10, "Dancing", R.drawable.ic_interest_dancing),
    Hiking(11, "Hiking", R.drawable.ic_interest_hiking),
    Pets(12, "Pets", R.drawable.ic_interest_pets),
    Fashion(13, "Fashion", R.drawable.ic_interest_fashion),
    Cooking(14, "Cooking", R.drawable.ic_interest_cooking),
    Sports(15, "Sports", R.drawable.ic_interest_sports),
    Technology(16, "Technology", R.drawable.ic_interest_technology),
}
