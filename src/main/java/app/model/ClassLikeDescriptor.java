package app.model;

public interface ClassLikeDescriptor extends ScopedMarker, OwnedDescriptor {
  DescriptorVisibility getVisibility();

  boolean isExpect();

  boolean isExternalDeclaration();

  boolean isVisibleInScope();

  @Override
  DeclarationContainer getContainer();
}
