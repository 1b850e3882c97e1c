package app.anr

import com.facebook.internal.Utility
import helpers.FileHelpers
import instrument.AnrReport
import instrument.AnrReportFilter
import org.json.JSONArray
import java.util.concurrent.atomic.AtomicBoolean

object AnrReportUploader {

    private val uploading = AtomicBoolean(false)

    fun uploadStoredReports() {
        // When data processing is restricted, nothing is read or sent.
        if (Utility.isDataProcessingRestricted()) {
            return
        }

        val dir = FileHelpers.getReportDir()
        // A missing directory yields no files, yet upload is still called with an empty array.
        val reportsFiles = dir?.listFiles(AnrReportFilter()) ?: emptyArray()
        val reports = reportsFiles.map { AnrReport.Factory.fromFile(it) }.filter { it.isValid() }.sortedWith(ReportTimeComparator())
        val json = JSONArray()
        // Only the first five sorted reports are sent. For example, with 8 valid reports, 5 go in
        // the JSON while the callback receives all 8.
        for (i in 0 until Math.min(reports.size, 5)) {
            json.put(reports[i])
        }

        val callback = ReportUploadCallback(reports)
        FileHelpers.uploadJson("anr_reports", json, callback)
    }
}
