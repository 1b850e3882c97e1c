// Stand-in for Firebase Performance Monitoring's URL instrumentation (not served by the registry):
// no traces are recorded, the connection is handed back as it is.
package com.google.firebase.perf.network

import java.net.URLConnection

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: URLConnection): Any = connection
}
