package app.model;

import java.util.List;

public interface ScopeDescriptor extends TypedScope, OwnedDescriptor, ClassLikeDescriptor, Originable<ScopeDescriptor> {
  boolean isPrimary();

  List<TypeParameterDescriptor> getParameters();
}
