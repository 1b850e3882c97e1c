/*
 * Merges the typed-scope, owned and class-like contracts, and adds a primary flag and type
 * parameters.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

import java.util.List;

public interface ScopeDescriptor extends TypedScope, OwnedDescriptor, ClassLikeDescriptor {
  boolean isPrimary();

  List<TypeParameterDescriptor> getParameters();
}
