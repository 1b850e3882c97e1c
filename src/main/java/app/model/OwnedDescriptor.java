package app.model;

public interface OwnedDescriptor extends NamedDescriptor {
    DeclarationContainer getContainer();
}
