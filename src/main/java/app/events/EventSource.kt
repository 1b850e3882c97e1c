package app.events

import model.Element
import scopes.Scope

/**
 * An Element that also carries a Scope.
 */
interface EventSource : Element {
    val scope: Scope
}
