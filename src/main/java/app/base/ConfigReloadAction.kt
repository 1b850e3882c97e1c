/*
 * Runs the follow-up work after a config reload. Store items are loaded on every call. When remote
 * config was reloaded, it also fetches products, checks the app's signing certificates against a
 * remote policy and posts an update-dialog state, records analytics properties and the first-open
 * event, and applies the tracking settings. On every call it then reports to the view model,
 * publishes the ad flags, tags crash reports and merges the Adjust params. The onComplete callback
 * is invoked last on the calling thread.
 */
package app.base

import android.content.pm.PackageManager
import android.util.Base64
import app.analytics.logEvent
import app.connect.getDefaultPrefs
import app.connect.logMessage
import monetization.SimpleEvent
import app.ads.AdFlags
import app.ads.AdjustEventTrackingManager
import app.ads.AnalyticsTracker
import app.ads.BaseEventTrackingManager
import app.ads.RemoteConfigDefaults
import app.update.EncryptedPayload
import app.update.UpdateDialogType
import app.update.UpdateDialogState
import app.update.UpdatePolicy
import app.update.UpdatePolicyTypeToken
import billing.advertisingIdObservable
import billing.getAndroidId
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dalriria.rizzai.R
import java.security.MessageDigest
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * An action that is used to handle the reload of config
 */
class ConfigReloadAction(
    private val viewModel: BaseApplication,
    private val onComplete: ((Boolean) -> Unit)?
) : (Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(
        reloadBilling: Boolean,
        reloadAds: Boolean,
        reloadRemoteConfig: Boolean
    ) {
        logMessage("reloadRemoteConfig $reloadRemoteConfig")
        // Store items are reloaded no matter which flags are set.
        viewModel.loadStoreItems()
        if (reloadRemoteConfig) {
            viewModel.loadProducts()

            val verifyParamP = EncryptedPayload(
                viewModel,
                "REPLACE_WITH_PLAY_LICENSE_PUBLIC_KEY"
            )
            // The policy is the second element of the verifyParam default, turned into a string
            // and parsed by Gson. Malformed JSON is printed and yields null, which skips the whole
            // signature check.
            val verifyMap = RemoteConfigDefaults.verifyParam.second.toString().let {
                try {
                    Gson().fromJson<UpdatePolicy>(it, UpdatePolicyTypeToken().type)
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    null
                }
            }
            // Compare the app's signing certificates with the decrypted allowed signatures
            verifyMap?.let { v ->
                if (v.enabled) {
                    val context = verifyParamP.context
                    val signatures: List<String> = try {
                        // Any exception here, including the non-null assertion on signingInfo,
                        // leaves an empty list, so no certificate can match and the update-dialog
                        // branch is taken.
                        val signingInfo = context.packageManager.getPackageInfo(
                            context.packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES
                        ).signingInfo!!
                        // With multiple signers only the current APK signers count. A single
                        // signer contributes its whole rotation history, so an older certificate
                        // in its lineage can still match.
                        val signers = if (signingInfo.hasMultipleSigners()) {
                            signingInfo.apkContentsSigners
                        } else {
                            signingInfo.signingCertificateHistory
                        }
                        signers.map { signature ->
                            val digest = MessageDigest.getInstance("SHA")
                            digest.update(signature.toByteArray())
                            String(Base64.encode(digest.digest(), Base64.DEFAULT), Charsets.UTF_8).trim()
                        }
                    } catch (e: Exception) {
                        emptyList()
                    }
                    // Each allowed signature is Base64-decoded and then AES/CBC-decrypted. A
                    // failure anywhere in the decryption becomes null, which never equals a real
                    // hash.
                    val signaturesEncrypted = v.signatures.map {
                        val encrypted = Base64.decode(it, Base64.DEFAULT)
                        val key = verifyParamP.key
                        try {
                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                            // The first 16 characters of the payload key become the AES key bytes
                            // and the last 16 the IV. A key shorter than 16 characters makes both
                            // substrings throw, and they fall back to empty text.
                            val keyText = try {
                                key.substring(0, 16)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ""
                            }
                            val keySpec = try {
                                SecretKeySpec(keyText.toByteArray(Charsets.UTF_8), "AES")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            val ivText = try {
                                key.substring(key.length - 16, key.length)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ""
                            }
                            // When keySpec is null, init throws and the outer catch turns this
                            // entry into null.
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(ivText.toByteArray(Charsets.UTF_8)))
                            String(cipher.doFinal(encrypted), Charsets.UTF_8)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // match is the first local hash equal to any decrypted entry, compared
                    // lowercase with Locale.ROOT so device locale casing cannot change the result.
                    // For example, hashes ["a","b"] against decrypted [null,"B"] give "b".
                    val match = signatures.firstOrNull { sign1 ->
                        signaturesEncrypted.any {
                            it?.lowercase(Locale.ROOT) == sign1.lowercase(Locale.ROOT)
                        }
                    }
                    // No match means the build is not signed with any allowed certificate, so the
                    // policy's dialog is posted. A match posts an empty NO_ACTION state.
                    when (match) {
                        null -> {
                            // The action text is lowercased before matching UpdateDialogType keys;
                            // unknown or failing values fall back to NO_ACTION.
                            val action = try {
                                v.action.lowercase(Locale.ROOT).let {
                                    UpdateDialogType.values().firstOrNull {  uaction ->
                                        uaction.key == it
                                    } ?: UpdateDialogType.NO_ACTION
                                }
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                                UpdateDialogType.NO_ACTION
                            }
                            BaseApplication.instance.billingEvents.postValue(
                                UpdateDialogState().apply {
                                    // A missing title or message in the policy falls back to the
                                    // warning and content-update string resources.
                                    this.title = v.title ?: verifyParamP.context.getString(R.string.string_warning)
                                    this.content = v.message ?: verifyParamP.context.getString(R.string.string_content_update)
                                    this.state = action
                                }
                            )
                        }
                        else -> {
                            // Only on a match is the Android id set as the Firebase Analytics user
                            // id, and only when both the id and the tracking manager exist.
                            getAndroidId(verifyParamP.context)?.let { androidId ->
                                BaseEventTrackingManager.instance?.let { eventTrackingManager ->
                                    eventTrackingManager.firebaseAnalytics.setUserId(androidId)
                                }
                            }
                            // An empty NO_ACTION state is still posted, so billingEvents receives
                            // a value on both branches.
                            BaseApplication.instance.billingEvents.postValue(
                                UpdateDialogState().apply {
                                    this.title = ""
                                    this.content = ""
                                    this.state = UpdateDialogType.NO_ACTION
                                }
                            )
                        }
                    }
                } else {
                    // When the policy is disabled, nothing is posted to billingEvents.
                    Unit
                }
            } ?: Unit

            // Records under configLoadedKey that config has loaded, after the signature check has
            // run.
            with(viewModel.repository.value) {
                save(true, configLoadedKey)
            }

            // The segment default must hold a String, since the unchecked cast throws otherwise.
            val userSegmentName = RemoteConfigDefaults.userSegment.second as String
            BaseEventTrackingManager.instance?.let { eventTrackingManager ->
                logMessage("user_segment_name: $userSegmentName")
                eventTrackingManager.firebaseAnalytics.setUserProperty("user_segment_name", userSegmentName)
            }

            // Log the first-open event only once
            with(viewModel.repository.value) {
                // The LOG_FIRST_OPEN flag in the default prefs makes this event fire only until
                // that flag is stored. The flag is written after logEvent returns.
                if (!context.getDefaultPrefs().getBoolean("LOG_FIRST_OPEN", false)) {
                    logEvent(SimpleEvent("vulcan_first_open", mapOf("FA_conversion" to "1")))
                    viewModel.repository.value.save(true, "LOG_FIRST_OPEN")
                }
            }

            // The advertising id from this stream is saved and its errors ignored.
            if (RemoteConfigDefaults.trackingAdvId.second as Boolean) {
                advertisingIdObservable(viewModel).subscribe(
                    AdvertisingIdConsumer(viewModel), ErrorConsumer
                )
            }

            // The threshold default may be any Number. For example, an Int 5 becomes 5.0f. It is
            // applied only when the tracking manager exists.
            BaseEventTrackingManager.instance?.let { eventTrackingManager ->
                val eventThreshold = RemoteConfigDefaults.vulcanThreshold.second as Number
                eventTrackingManager.threshold = eventThreshold.toFloat()
            }
        }

        // Called on every invoke, whether or not remote config was reloaded.
        viewModel.onRemoteConfigFailed()

        // Subscribers of adSettingLoaded receive the billing and remote-config flags bundled as
        // AdFlags.
        AnalyticsTracker.adSettingLoaded.onNext(
            AdFlags(
                reloadBilling,
                reloadRemoteConfig
            )
        )

        // On every call, Crashlytics reports are tagged with the Android id whenever one is
        // available.
        getAndroidId(viewModel)?.let { androidid ->
            FirebaseCrashlytics.getInstance().setUserId(androidid)
        }

        try {
            // An empty Adjust JSON is treated as "{}" and adds nothing. A non-String default or
            // malformed JSON is caught below before any param is written.
            val adVisibility = RemoteConfigDefaults.adjustJson.second as String
            val any: HashMap<String, String> = Gson().fromJson(
                adVisibility.ifEmpty { "{}" },
                StringMapTypeToken().type
            )
            // Each entry overwrites any existing param with the same key. With no manager or null
            // params, the entries are dropped.
            for (entry in any.entries) {
                AdjustEventTrackingManager.instance?.let { eventTrackingManager ->
                    eventTrackingManager.params?.put(
                        entry.key,
                        entry.value
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // onComplete receives the reloadRemoteConfig flag, not an outcome of the work above.
        onComplete?.invoke(reloadRemoteConfig)
    }
}
