/*
 * Marker for receiver parameters that adds nothing to TypeParameterOwner.
 */
package app.model;

public interface ReceiverParameterDescriptor extends TypeParameterOwner {
}
