/*
 * Scoped descriptor that carries its type representation, its original and its source file.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile;

public interface TypedScope extends ScopedMarker {
    SimpleType getRepresentation();
    TypedScope getOriginal();
    SourceFile getSourceFile();
}
