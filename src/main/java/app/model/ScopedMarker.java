/*
 * Marker subtype of ScopedDescriptor that declares no members of its own.
 */
package app.model;

public interface ScopedMarker extends ScopedDescriptor {
}
