package app.model;

import types.Representation;
import types.SourceFile;

public interface TypedScope extends ScopedMarker {
    Representation getRepresentation();
    TypedScope getOriginal();
    SourceFile getSourceFile();
}
