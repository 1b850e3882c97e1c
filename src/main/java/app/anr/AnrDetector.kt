/*
 * Detects when this app's own process is reported as not responding and saves one ANR report file
 * per distinct main-thread stack. The caller passes an ActivityManager to reportAnr, which reads
 * the processes in error state and keeps those flagged NOT_RESPONDING under this app's uid. For
 * each match it serializes the main thread's stack, skips the stack if it equals the last one
 * reported, and needs at least one frame that FileHelpers accepts as app code. It then builds an
 * AnrReport with the app version name and the process short message and writes it to a JSON file.
 */
package app.anr

import android.app.ActivityManager
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import dispatch.ReportDispatcher
import helpers.FileHelpers
import instrument.AnrReport
import org.json.JSONArray
import sdk.SdkContext
import java.util.concurrent.Executors

object AnrDetector {

    /**
     * Compared with each error-state entry's uid so that only this app's processes are reported.
     */
    private val uid: Int = Process.myUid()

    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    /**
     * Shared across calls because this is a singleton; it is set just before a report is built, so
     * an invalid report still blocks the same stack from being retried.
     */
    private var lastStackTrace = ""

    private val dispatcher = ReportDispatcher(1)

    fun reportAnr(activityManager: ActivityManager) {
        val processes = activityManager.processesInErrorState
        if (processes != null) {
            for (process in processes) {
                // Each matching entry samples the main thread again, so several entries with the
                // same stack produce at most one report.
                if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && process.uid == uid) {

                    val mainThread: Thread = Looper.getMainLooper().thread
                    val stackTrace: Array<StackTraceElement> = mainThread.stackTrace
                    // Each frame becomes one string in a JSON array; that array's text is both the
                    // duplicate key and the stored stackTrace.
                    val json = JSONArray()
                    for (element in stackTrace) {
                        json.put(element.toString())
                    }

                    val stackTraceString = json.toString()
                    if (stackTraceString == lastStackTrace) {
                        continue
                    }

                    val elements: Array<StackTraceElement> = mainThread.stackTrace ?: continue
                    // The frame found here only decides whether a report is written; its contents
                    // are not added to the report.
                    for (mainElement in elements) {
                        if (!FileHelpers.isAppElement(mainElement)) {
                            continue
                        }

                        // Skip click and touch handlers of the codeless and suggested-events packages
                        if (mainElement.className.contains("com.facebook.appevents.codeless") ||
                            mainElement.className.contains("com.facebook.appevents.suggestedevents")) {
                            if (mainElement.methodName.contains("onClick") || mainElement.methodName.contains("onItemClick") || mainElement.methodName.contains("onTouch")) {
                                continue
                            }
                        }

                        // Reached only for the first qualifying frame; if no frame qualifies,
                        // nothing is written and lastStackTrace stays unchanged.
                        lastStackTrace = stackTraceString
                        val message = process.shortMsg

                        val context = SdkContext.getApplicationContext()
                        val packageName = context.packageName

                        var packageInfo: PackageInfo?

                        try {
                            // A NameNotFoundException leaves packageInfo null, so appVersion
                            // becomes null and the report is still built.
                            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                            packageInfo = null
                        }

                        val version = packageInfo?.versionName

                        val report = AnrReport().apply {
                            type = AnrReport.Type.AnrReport
                            appVersion = version
                            this.shortMsg = message
                            this.stackTrace = stackTraceString
                            // Stored in seconds, and fileName is built from it, e.g. timestamp
                            // 12345 gives anr_log_12345.json.
                            timestamp = System.currentTimeMillis() / 1000
                            fileName = StringBuffer("anr_log_").append(timestamp.toString()).append(".json").toString()
                        }

                        if (!report.isValid()) {
                            break
                        }

                        val reportStr = report.toString()
                        FileHelpers.writeFile(report.fileName, reportStr)
                        break
                    }
                }
            }
        }
    }
}
