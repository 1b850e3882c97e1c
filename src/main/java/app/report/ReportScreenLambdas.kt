/*
 * Holds single shared composable lambdas for the sheet drag handle and the report header, so
 * callers pass the same instances on every recomposition.
 */
package app.report

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ReportScreenLambdas {
    val reportDragHandle: @Composable () -> Unit = { ReportDragHandle() }
    val reportHeader: @Composable LazyItemScope.() -> Unit = { ReportHeader() }
}
