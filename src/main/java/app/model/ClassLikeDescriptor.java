/*
 * Visibility and declaration-site flags (expect, external, visible in scope) for class-like
 * declarations, with the container restated from OwnedDescriptor.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public interface ClassLikeDescriptor extends ScopedMarker, OwnedDescriptor {
  DescriptorVisibility getVisibility();

  boolean isExpect();

  boolean isExternalDeclaration();

  boolean isVisibleInScope();

  @Override
  DeclarationDescriptor getContainer();
}
