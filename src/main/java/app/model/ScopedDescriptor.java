package app.model;

public interface ScopedDescriptor extends NamedDescriptor {
    LexicalScope getContainingScope();
}
