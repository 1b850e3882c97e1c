/*
 * Marker value descriptor for value parameters, with no members of its own.
 */
package app.model;

public interface ValueParameterDescriptor extends ValueDescriptor {
}
