/*
 * Marker for value parameters that adds nothing to TypeParameterOwner.
 */
package app.model;

public interface ValueParameterBase extends TypeParameterOwner {
}
