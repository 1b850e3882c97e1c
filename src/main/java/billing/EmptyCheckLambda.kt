package billing

import kotlin.jvm.internal.Lambda
import store.QueryResult

class EmptyCheckLambda(
        private val callback: (isEmpty: Boolean) -> Unit
) : Lambda<Unit>(1), Function1<QueryResult, Unit> {
    override fun invoke(value: QueryResult) {
        // True when the result holds at least one document.
        val isEmpty: Boolean = !value.snapshot.documentSet.documents.isEmpty()
        callback(isEmpty)
    }
}
