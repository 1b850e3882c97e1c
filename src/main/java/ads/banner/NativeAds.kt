/*
 * Loads one native ad and shows it in Compose. LoadNativeAdsView suspends inside a LaunchedEffect
 * until the continuation given to NativeAdCallback is resumed with an ad. It then stores the ad in
 * remembered state, passes it to the caller and renders it through NativeAdView. NativeAdView
 * hosts a Compose content lambda inside the SDK's NativeAdView and makes the hosting ComposeView
 * the ad's call-to-action view. NativeAdCard is one such layout, and its button sends clicks to
 * that registered view. The nativeState field of AdsManager.adsState is set to LOADING before a
 * request is made, and no request is made while it already reads LOADING.
 */
package ads.banner

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.AdsManager
import app.ads.NativeAdListener
import app.ads.NativeAdLoadCallbackWrapper
import monetization.AdLoadStatus
import app.calvevo.ReportScreenComposables
import app.image.DrawableImage
import app.theme.AppTypography
import app.theme.SeedColors
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.dalriria.rizzai.R
import kotlin.coroutines.suspendCoroutine

/**
 * Takes an AdsManager and a callback for the loaded ad, and renders nothing until an ad has
 * arrived.
 */
@Composable
fun LoadNativeAdsView(
    adManager: AdsManager,
    adCallBack: (NativeAd) -> Unit
) {
    // Holds the loaded ad across recompositions; the view is drawn only once this turns non-null.
    val ad = remember { mutableStateOf<NativeAd?>(null) }
    LaunchedEffect(Unit) {
        if (ad.value != null) return@LaunchedEffect  // Load native ad.
        // The coroutine suspends here and continues only when the continuation held by
        // nativeAdCallback is resumed; the same callback object goes to both the listener and the
        // load wrapper.
        val loadedAd = suspendCoroutine<NativeAd> { continuation ->
            val nativeAdCallback = NativeAdCallback(continuation)
            val adPlacementInfo = AdsManager.NativeExtraTrackingInfo()
            val nativeAdOptions = NativeAdOptions.Builder().build()
            // When ads are disabled or cannot be requested, the block returns without starting any
            // request.
            if (!adManager.adsEnabled || !adManager.canRequestAds()) {
                return@suspendCoroutine
            }
            if (adManager.nativeId.isNullOrEmpty()) {
                IllegalStateException("Native ad id is null!")
                return@suspendCoroutine
            }

            // In test mode a fixed ad unit id is used; otherwise the id comes from
            // adManager.nativeId.
            var adUnit = if (adManager.testMode) {
                "ca-app-pub-3940256099942544/2247696110"
            } else {
                adManager.nativeId
            }
            // A new request is started only when nativeState is not already LOADING. This keeps two
            // cards from requesting at the same moment.
            if ((adManager.adsState.value?.nativeState != AdLoadStatus.LOADING)) {
                // If adsState.value is null, the comparison above reads null != LOADING, which is
                // true, so the request still goes ahead and no state is marked as LOADING.
                if (adManager.adsState.value != null)
                    adManager.adsState.value!!.nativeState = AdLoadStatus.LOADING
                adManager.adsState.value = adManager.adsState.value
                try {
                    // adUnit is typed String? because nativeId is nullable; this check lets it be
                    // passed as a String to the builder, and the exception is caught below.
                    if (adUnit == null)
                        throw IllegalStateException("Native ad id is null!")
                    // The listener is given the manager, the callback and the tracking info, so
                    // load events can be reported to all three.
                    val adListener = NativeAdListener(adManager, null, nativeAdCallback, adPlacementInfo)
                    val adLoader = AdLoader.Builder(adManager.context, adUnit)
                        .withAdListener(adListener)
                        .withNativeAdOptions(nativeAdOptions)
                        .forNativeAd(NativeAdLoadCallbackWrapper(nativeAdCallback))
                        .build()

                    // Starts the asynchronous request; the result reaches the coroutine through
                    // nativeAdCallback, not through a return value.
                    adLoader.loadAd(AdRequest.Builder().build())
                } catch (t: Throwable) {
                    // Any throwable from building or starting the loader ends here and is not
                    // rethrown.
                    t.fillInStackTrace()
                }
            }
        }
        // Writing the state triggers recomposition, which shows the ad; the caller is notified in
        // the same step.
        ad.value = loadedAd
        adCallBack(loadedAd)
    }

    // The ad is laid out by ReportScreenComposables.nativeAdContent, with 5dp padding around it.
    if (ad.value != null) {
        NativeAdView(ad.value!!, Modifier.padding(5.dp), ReportScreenComposables.nativeAdContent)
    }
}

/**
 * Composable that displays a [NativeAd].
 *
 * It delegates the rendering of the ad to the [adContent] composable argument.
 * This composable takes care of:
 * - Hosting the [adContent] Composable in the view hierarchy, inside a [NativeAdView].
 * - Registering the hosting view as the call-to-action view of the ad.
 *
 * @param ad native ad that wraps the ad assets required to display ad components
 * @param modifier modifier that is applied to the ad composable
 * @param adContent composable that makes use of ad data defined in [ad] object
 */
@Composable
fun NativeAdView(
    ad: NativeAd,
    modifier: Modifier,
    adContent: @Composable (adUnit: NativeAd, composeView: View) -> Unit,
) {
    // Both ids are generated once and kept by remember, so the lookups in update find the same
    // views the factory created. The root returned by the factory is the NativeAdView itself, and
    // findViewById matches the view it is called on, so the first lookup returns the root.
    val composeViewId by remember { mutableIntStateOf(View.generateViewId()) }
    val adViewId by remember { mutableIntStateOf(View.generateViewId()) }

    // Host the [adContent] composable in the view hierarchy, pass down the [NativeAd]
    // object to any descendant composable functions.
    AndroidView(
        factory = { context ->
            val composeView = ComposeView(context).apply {
                // The id is what update uses to find this ComposeView again.
                id = composeViewId
            }
            NativeAdView(context).apply {
                id = adViewId
                // The ComposeView is the only child, so the Compose content fills the native ad
                // view, and that view can be registered as the call-to-action view.
                addView(composeView)
            }
        },
        modifier = modifier,
        update = { view ->
            val adView = view.findViewById<NativeAdView>(adViewId)
            val composeView = view.findViewById<ComposeView>(composeViewId)
            adView.setNativeAd(ad)
            adView.callToActionView = composeView
            composeView.setContent {
                // The same ComposeView is handed to the content, so a layout such as NativeAdCard
                // can forward clicks to the registered call-to-action view.
                adContent(ad, composeView)
            }
        })

}

/**
 * Native ad layout: media or first image, icon, headline, body, call-to-action button
 * and an "Ad" label.
 */
@Composable
fun NativeAdCard(
    ad: NativeAd,
    composeView: View,
) {
    // The card keeps a 16:9 ratio of the available width. The black rounded background is applied
    // before the inner 16dp horizontal and 6dp vertical padding, so it covers the whole card.
    Card(
        modifier = Modifier
            .padding(bottom = 5.dp)
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(Color.Black, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // Box stacks its children, so the "Ad" label declared after the column is drawn over its
        // top-left corner.
        Box {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Video media is shown only when mediaContent exists and reports video content.
                // Otherwise the first image is used, and if there are no images the media area is
                // left out.
                if (ad.mediaContent != null && ad.mediaContent?.hasVideoContent() == true) {
                    ad.mediaContent?.let { mediaContent ->
                        NativeMediaView(
                            Modifier
                                .fillMaxWidth()
                                .height(144.dp)
                                .background(Color.Black)
                                .clip(RoundedCornerShape(12.dp)),
                            mediaContent
                        )
                    }
                } else {
                    // Only images[0] is shown; any further images are ignored.
                    val images = ad.images
                    if (!images.isEmpty()) {
                        DrawableImage(
                            drawable = images[0].drawable,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .height(128.dp)
                                .background(Color.Black),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally)
                ) {
                    // The icon appears only when both the icon and its drawable are non-null.
                    ad.icon?.apply {
                        drawable?.apply {
                            Box(
                                Modifier
                                    .size(48.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .drawWithContent {
                                        // The drawable's bounds are reset to the box size on each
                                        // draw, so a 48dp box scales the drawable to 48dp times
                                        // the screen density in pixels.
                                        setBounds(
                                            0,
                                            0,
                                            size.width.toInt(),
                                            size.height.toInt()
                                        )
                                        drawIntoCanvas {
                                            draw(it.nativeCanvas)
                                        }
                                    }
                            )
                        }
                    }
                    // The text column takes the width that remains after the icon and the button;
                    // a null headline or body is shown as empty text.
                    Column(modifier = Modifier.weight(1f, true)) {
                        Text(
                            text = ad.headline ?: "",
                            fontFamily = AppTypography.fontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp,
                            color = SeedColors.darkSecondary,
                            maxLines = 1,
                        )
                        Text(
                            text = ad.body ?: "",
                            fontFamily = AppTypography.fontFamily,
                            fontWeight = FontWeight.Medium,
                            fontSize = 10.sp,
                            color = SeedColors.darkSecondary,
                            maxLines = 2,
                        )
                    }
                    // The Compose button does not open the ad itself; it calls performClick on the
                    // ComposeView that NativeAdView registered as the call-to-action view.
                    Button(
                        onClick = {
                            composeView.performClick()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0071F5))
                    ) {
                        // CallToActionButton(ad) returns a composable that is called at once to
                        // draw the button's content.
                        CallToActionButton(ad)()
                    }
                }
            }

            // Label that discloses the ad.
            Text(
                text = "Ad",
                modifier = Modifier
                    .padding(start = 5.dp, top = 5.dp)
                    .background(
                        color = colorResource(id = R.color.color_white_20),
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(start = 5.dp, end = 5.dp),
                fontFamily = AppTypography.fontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 12.sp,
                letterSpacing = 0.1.sp,
                lineHeight = 14.sp,
                color = Color.White
            )
        }
    }
}
