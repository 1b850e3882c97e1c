/*
 * Handles the setup result of the Play Install Referrer connection. On OK, it reads the referrer
 * string, logs it and passes it to owner.onReferrer. It then copies any of five utm parameters
 * into analytics user properties named Android_ plus the parameter name. Other response codes skip
 * the read.
 */
package app.ads

import android.net.Uri
import app.connect.logMessage
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

class ReferrerStateListener(
    private val owner: ReferrerTracker,
) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // Reading the referrer can throw, for example a RemoteException. The catch below
                // absorbs it, so the remaining properties are skipped but the connection is still
                // ended.
                val installReferrer: ReferrerDetails =
                    owner.referrerClient.installReferrer
                val referrerUrl: String = installReferrer.installReferrer
                logMessage("referrerUrl=" + referrerUrl)
                owner.onReferrer?.invoke(referrerUrl)
                // The referrer is a bare query string, so a fixed base and "?" are prepended to
                // let Uri parse it. Example: utm_source=newsletter&utm_medium=email sets
                // Android_utm_source to newsletter and Android_utm_medium to email. utm_term,
                // utm_content and utm_campaign are absent, return null and are skipped.
                val referrerUri = Uri.parse("http://example.com/pro?" + referrerUrl)
                val utmSource = referrerUri.getQueryParameter("utm_source")
                // Each parameter is checked separately, so a partial referrer still sets the
                // properties it has.
                if (utmSource != null) {
                    logMessage("utm_source: $utmSource")
                    owner.analytics.setUserProperty("Android_utm_source", utmSource)
                }
                val utmMedium = referrerUri.getQueryParameter("utm_medium")
                if (utmMedium != null) {
                    logMessage("utm_medium: $utmMedium")
                    owner.analytics.setUserProperty("Android_utm_medium", utmMedium)
                }

                val utmTerm = referrerUri.getQueryParameter("utm_term")
                if (utmTerm != null) {
                    logMessage("utm_term: $utmTerm")
                    owner.analytics.setUserProperty("Android_utm_term", utmTerm)
                }
                val utmContent = referrerUri.getQueryParameter("utm_content")
                if (utmContent != null) {
                    logMessage("utm_content: $utmContent")
                    owner.analytics.setUserProperty("Android_utm_content", utmContent)
                }
                val utmCampaign = referrerUri.getQueryParameter("utm_campaign")
                if (utmCampaign != null) {
                    logMessage("utm_campaign: $utmCampaign")
                    owner.analytics.setUserProperty("Android_utm_campaign", utmCampaign)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The connection is ended whatever the response code, and after a failed read too.
        owner.referrerClient?.endConnection()
    }

    override fun onInstallReferrerServiceDisconnected() {
        // On disconnect, the connection is ended and no reconnect is attempted.
        if (owner.referrerClient != null) {
            owner.referrerClient?.endConnection()
        }
    }
}
