package app.model;

public interface TypeParameterOwner extends DeclarationDescriptor {
    boolean isInline();

    ExtensiblePropertyDescriptor getPropertyOwner();
}
