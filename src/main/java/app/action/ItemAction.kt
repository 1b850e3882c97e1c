package app.action

import app.visitor.ActionVisitor

/**
 * Each subclass performs its work by calling back into the given visitor.
 */
abstract class ItemAction(
    val kind: Int,
    val order: Int
) {
    abstract fun execute(visitor: ActionVisitor): Unit
}
