/*
 * Bundles four dependency objects from app.analytics into one value; as a data class it gives
 * equals and copy over them.
 */
package com.dalriria.rizzai.baselib.domain.usecase

import androidx.annotation.Keep
import app.analytics.ElneVioDeps
import app.analytics.InstantMessagesDeps
import app.analytics.CalveVoDeps
import app.analytics.UploadDependencies

@Keep
data class RizzUseCase(
    val analyticsImages: UploadDependencies,
    val getElneVio: ElneVioDeps,
    val getCalveVo: CalveVoDeps,
    val getInstantMessages: InstantMessagesDeps
)
