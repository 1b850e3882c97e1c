/*
 * Builds the profile settings screen in Jetpack Compose as one vertically scrolling column: a
 * premium banner, a gender card, a store card, a support card and a version caption. ProfileScreen
 * holds the selected gender as Compose state. It seeds that state from PreferenceStore under
 * "PREF_USER_DATA" and passes it down with a change callback that updates the state, logs an
 * analytics event and writes the preference back. ProfileGenderSection shows GenderPicker in a
 * modal bottom sheet, and each option in the picker reports the new gender and then closes the
 * sheet. Every row is a ProfileMenuItem whose click either navigates through AppNavigator,
 * publishes an event on RxBus, or starts an external screen with the Context it was given.
 */
package profile

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.dalriria.rizzai.App
import com.dalriria.rizzai.R
import com.dalriria.rizzai.baselib.data.model.Gender
import com.dalriria.rizzai.ui.view.feature.main.MainActivity
import app.connect.sendSupportEmail
import app.ui.ResourceImage
import app.ui.modifier.noRippleClickable
import kotlinx.coroutines.launch
import app.ads.AdsManager
import app.ads.BillingManager
import app.ads.PrivacyOptionsRetry
import androidx.compose.foundation.border
import org.koin.androidx.compose.get
import app.prefs.PreferenceStore
import app.navigation.AppNavigator
import app.theme.AppTheme
import app.billing.ui.StoreUtils

/**
 * Emits its children without a container of its own, so they stack in the caller's column; in
 * ProfileGenderSection that caller is the ModalBottomSheet content. Each option first calls
 * changeGender with its gender and then calls dismiss.
 */
@Composable
fun GenderPicker(
    currentGender: Gender,
    dismiss: () -> Unit,
    changeGender: (Gender) -> Unit
) {
    // The close button is right-aligned and shifted up 20dp, so it sits higher than the sheet's
    // top padding would otherwise allow.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .offset(y = (-20).dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            painterResource(R.drawable.ic_close_white),
            null,
            modifier = Modifier
                .clip(CircleShape)
                .noRippleClickable(onClick = dismiss)
        )
    }
    Text(
        stringResource(R.string.choose_your_gender),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.headline
    )
    Spacer(modifier = Modifier.height(24.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each option's selected flag is an equality test against currentGender, so exactly one of
        // the three options is bordered for any Gender value among MALE, FEMALE and OTHER.
        GenderOption(
            currentGender == Gender.MALE,
            stringResource(R.string.male),
            R.drawable.ic_male,
            Gender.MALE
        ) { changeGender(it); dismiss() }
        GenderOption(
            currentGender == Gender.FEMALE,
            stringResource(R.string.female),
            R.drawable.ic_female,
            Gender.FEMALE
        ) { changeGender(it); dismiss() }
        GenderOption(
            currentGender == Gender.OTHER,
            stringResource(R.string.other),
            R.drawable.ic_other,
            Gender.OTHER
        ) { changeGender(it); dismiss() }
    }
    Spacer(modifier = Modifier.height(50.dp))
}

/**
 * Shows the gender row and the interests row on a rounded card, with the current gender's avatar
 * overlapping the card's top. The bottom sheet that holds GenderPicker lives inside this section.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileGenderSection(
    appState: AppNavigator, pref: PreferenceStore,
    gender: Gender,
    changeGender: (Gender) -> Unit
) {
    // A coroutine scope is needed because sheetState.hide() is a suspend function.
    val coroutineScope = rememberCoroutineScope()
    // With skipPartiallyExpanded the sheet opens straight to its full height instead of stopping
    // half open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Decides whether the ModalBottomSheet is in the composition at all. Because it uses remember
    // rather than rememberSaveable, it resets to closed when the composable is recreated.
    var isOpen by remember { mutableStateOf(false) }
    // The hide animation runs to completion before isOpen is cleared. Clearing it first would
    // remove the sheet from composition at once, with no slide-out.
    val dismiss: () -> Unit = {
        coroutineScope.launch {
            sheetState.hide()
            isOpen = false
        }
    }
    // Shadows the parameter of the same name. Inside the lambda, changeGender still calls the
    // parameter callback, and the wrapper then dismisses the sheet.
    val changeGender = {
        it: Gender ->
        changeGender(it)
        dismiss()
    }
    if (isOpen) {
        // The empty dragHandle and zero content insets let GenderPicker control all of the spacing
        // inside the sheet.
        ModalBottomSheet(
            onDismissRequest = dismiss,
            sheetState = sheetState,
            containerColor = colorResource(R.color.color_black_90),
            dragHandle = {},
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
        ) {
            GenderPicker(
                gender,
                dismiss,
                changeGender
            )
        }
    }

    // The card is padded 65dp from the top and the avatar is 88dp tall, so the avatar overlaps the
    // card by 23dp. The avatar is drawn second, so it paints on top.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The card starts below the avatar so the avatar overlaps its top edge
        Column(
            modifier = Modifier
                .padding(top = 65.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
                .padding(top = 10.dp)
        ) {
            // Any value other than MALE or FEMALE falls to the "other" button icon.
            val genderIcon = when(gender) {
                Gender.MALE -> R.drawable.ic_male_btn
                Gender.FEMALE -> R.drawable.ic_female_btn
                else -> R.drawable.ic_other_btn
            }
            // The current gender appears as the end icon, and tapping the row only opens the
            // sheet.
            ProfileMenuItem(
                null,
                stringResource(R.string.gender),
                null,
                genderIcon
            ) {
                isOpen = true
            }
            // The "new" tag is shown while PREF_INTEREST_NEW is true, and it defaults to true when
            // unset. Nothing in this file writes that key.
            ProfileMenuItem(
                null,
                stringResource(R.string.interests),
                if (pref.getBoolean("PREF_INTEREST_NEW", true)) R.drawable.ic_tag_new_profile else null,
                null,
                appState::navToInterest
            )
        }
        ResourceImage(
            when(gender) {
                Gender.MALE -> R.drawable.ic_male
                Gender.FEMALE -> R.drawable.ic_female
                else -> R.drawable.ic_other
            },
            null,
            Modifier
                .size(88.dp)
        )
    }
}

/**
 * Declared on RowScope so weight(1f) can split the row's width evenly among the three options.
 */
@Composable
fun RowScope.GenderOption(
    selected: Boolean,
    genderName: String,
    icon: Int,
    gender: Gender,
    changeGender: (Gender) -> Unit
) {
    Column(
        modifier = Modifier
            .weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(icon),
            null,
            modifier = Modifier
                .padding(top = 12.dp)
                .clip(CircleShape)
                .then(if (selected) Modifier.border(2.dp, colorResource(R.color.color_primary), CircleShape) else Modifier)
                .noRippleClickable { changeGender(gender) }
        )
        Text(
            text = genderName,
            modifier = Modifier.padding(top = 8.dp),
            color = Color.White,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Lays a row out as leading icon, text, trailing tag or empty filler, end icon, then an arrow that
 * is always present. Callers pass the arguments by position, so their order matters.
 */
@Composable
fun ProfileMenuItem(
    leadingIcon: Int? = null,
    text: String,
    trailingIcon: Int? = null,
    endIcon: Int? = null,
    onClick: () -> Unit,
) {
    // The click handler is applied before the padding, so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 22.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingIcon?.let {
            Icon(
                painterResource(it),
                null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text,
            modifier = Modifier
                .padding(end = 14.dp),
            color = Color.White,
            style = AppTheme.typography.body
        )
        // Either the tag or the empty Box takes weight 1f. Because of that, the end icon and the
        // arrow always sit at the right edge, whether or not a tag is present.
        trailingIcon?.let {
            ResourceImage(
                it,
                null,
                Modifier.weight(1f),
                Alignment.CenterStart
            )
        } ?: Box(modifier = Modifier.weight(1f))
        endIcon?.let {
            ResourceImage(
                it,
                null,
                Modifier.size(24.dp)
            )
        }
        Icon(
            painterResource(R.drawable.ic_arrow_profile),
            null,
            modifier = Modifier.padding(start = 8.dp),
            tint = colorResource(R.color.color_arrow_profile)
        )
    }
}

/**
 * Shows the support rows on a rounded card. A GDPR row is added only when the consent SDK reports
 * that privacy options are required.
 */
@Composable
fun SupportMenu(
    context: Context,
    adsManager: AdsManager
) {
    Column(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
    ) {
        ProfileMenuItem(
            R.drawable.ic_rate_app_profile,
            stringResource(R.string.rate_app),
            null,
            null,
        ) {
            // The rate, FAQ and contact actions each set App.appInitialized to true before they
            // open an outside screen.
            App.appInitialized = true
            val packageName = context.packageName
            if (packageName.isNotEmpty()) {
                // The market: URI is tried first. If no activity can handle it, the same package
                // id is opened as an https Play Store link instead.
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.packageName)
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (anfe: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                        )
                    )
                }
            }
        }
        // Defined locally inside the composable and passed as a function reference to the FAQ row.
        fun customerSp() {
            App.appInitialized = true
            val tags = ArrayList<String>()
            tags.add("ai_flirt_android")
            val filteredTags = ArrayList<String>()
            filteredTags.add("ai_flirt_android_faq")
            // The FAQ screen is limited to categories tagged with the FAQ tag. The contact-us
            // filters are applied in the order written, first from the FAQ tag list and then from
            // the support tag list.
            val options =
                FaqOptions()
                    .filterContactUsByTags(filteredTags, "FAQs")
                    .filterByTags(filteredTags, "FAQs", FaqOptions.FilterType.CATEGORY)
                    .filterContactUsByTags(tags, "Customer Support")
            Freshchat.showFAQs(context, options)
        }
        ProfileMenuItem(
            R.drawable.ic_faqs_profile,
            stringResource(R.string.faqs),
            null,
            null,
            ::customerSp
        )
        ProfileMenuItem(
            R.drawable.ic_privacy_profile,
            stringResource(R.string.privacy),
            null,
            null,
        ) {
            // Opens the URL stored in the string resource R.string.policy, passing an empty third
            // argument.
            StoreUtils.openUrlChooser(context, context.getString(R.string.policy), "")
        }
        ProfileMenuItem(
            R.drawable.ic_term_conditions_profile,
            stringResource(R.string.term_conditions),
            null,
            null,
        ) {
            StoreUtils.openUrlChooser(context, context.getString(R.string.term), "")
        }
        ProfileMenuItem(
            R.drawable.ic_contact_us_profile,
            stringResource(R.string.contact_us),
            null,
            null,
        ) {
            App.appInitialized = true
            try {
                // The Context is cast to Activity, so this action needs the composition's Context
                // to be an Activity.
                sendSupportEmail(
                    context as Activity,
                    context.getString(
                        R.string.default_send_mail_subject_format,
                        context.getString(R.string.app_name)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                // Shown when no installed app can handle the email intent.
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Consent state is read from the AdsManager's context, not from the passed Context, and it
        // is read again on every recomposition.
        val consentInformation = UserMessagingPlatform.getConsentInformation(adsManager.context)

        if (consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            ProfileMenuItem(
                R.drawable.ic_gdpr_profile,
                stringResource(R.string.gdpr_consent),
                null,
                null,
            ) {
                // This cast requires the hosting Context to be a MainActivity.
                val activity = context as MainActivity
                UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    PrivacyOptionsRetry(0, adsManager, activity, null)
                )
            }
        }
    }
}

/**
 * The initial value of false treats the user as not premium until the LiveData emits, so the
 * animated premium icon is shown at first.
 */
@Composable
fun PremiumBanner(billingClientManager: BillingManager) {
    val premiumStatus by billingClientManager.premiumLiveData.observeAsState(false)
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.premium_icon))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(R.string.personalized),
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.weight(1f))
        if (!premiumStatus) {
            // The animation loops forever. Tapping it runs OpenHomeScreenAction, which publishes a
            // TrackingParams event on RxBus.
            LottieAnimation(
                composition,
                modifier = Modifier
                    .size(32.dp)
                    .noRippleClickable(onClick = OpenHomeScreenAction),
                iterations = LottieConstants.IterateForever,
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * When adsManager is not passed, it is resolved from Koin through get().
 */
@Composable
fun ProfileScreen(
    appState: AppNavigator,
    pref: PreferenceStore,
    billingClientManager: BillingManager,
    adsManager: AdsManager = get(),
) {
    // The stored string must be a Gender constant name, otherwise valueOf throws
    // IllegalArgumentException. When nothing is stored, the default is MALE. The preference is
    // read only when this state is first remembered.
    var gender by remember {
        mutableStateOf(Gender.valueOf(pref.getString("PREF_USER_DATA", Gender.MALE.name)))
    }
    // The steps run in order: the state is updated, so the UI recomposes, the choose_gender event
    // is logged with the chosen name, and the preference is written.
    val changeGender: (Gender) -> Unit = {
        gender = it
        AnalyticsLogger.logEvent(
            "choose_gender",
            mapOf("placement" to "setting", "item" to it.name)
        )
        pref.putString("PREF_USER_DATA", it.name)
    }
    val context = LocalContext.current

    // statusBarsPadding keeps the content below the status bar, and verticalScroll lets the whole
    // screen scroll as one column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PremiumBanner(billingClientManager)
        ProfileGenderSection(appState, pref, gender, changeGender)
        StoreSection(context)
        SupportMenu(context, adsManager)
        Text(
            stringResource(R.string.version) + " 2.2(115)",
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
            color = colorResource(R.color.color_text_version),
            style = AppTheme.typography.caption
        )
    }
}

@Composable
fun StoreSection(context: Context) {
    Column(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.color_black_90), RoundedCornerShape(12.dp))
    ) {
        // OpenStoreAction is a function object, so it is passed directly as onClick. It publishes
        // a StoreEvent with purchase set to true.
        ProfileMenuItem(
            R.drawable.ic_store_profile,
            stringResource(R.string.store),
            null,
            null,
            OpenStoreAction
        )
        ProfileMenuItem(
            R.drawable.ic_subscription_profile,
            stringResource(R.string.manage_subscription),
            null,
            null,
        ) {
            // Hands the Context to StoreUtils to open the subscription settings.
            StoreUtils.openSubscriptionSettings(context)
        }
    }
}
