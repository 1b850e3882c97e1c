/*
 * Marker that joins ScopedMarker's contract and adds no members of its own.
 */
package app.model;

public interface AnnotatedDescriptor extends ScopedMarker {

}
