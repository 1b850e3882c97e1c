/*
 * Class-level descriptor that merges the annotated, scope and class-like contracts over Kotlin
 * reflection types. Members are reached through member scopes: static, unsubstituted, refined, or
 * one built for a given KotlinTypeRefiner. Flags report sealed, fun, inline, data and actual.
 * Constructors, the primary constructor, sealed subclasses and the companion are reached directly.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueClassRepresentation;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

public interface ClassDescriptor extends AnnotatedDescriptor, ScopeDescriptor {
  MemberScope getStaticScope();

  MemberScope getUnsubstitutedScope();

  MemberScope getRefinedScope();

  ClassKind getClassKind();

  boolean isSealed();

  boolean isFun();

  Collection<ClassDescriptor> getSealedSubclasses();

  ConstructorDescriptor getPrimaryConstructor();

  List<ParameterDescriptor> getContextReceiverList();

  boolean isInlineClass();

  boolean isActual();

  ValueClassRepresentation<SimpleType> getValueClassRepresentation();

  MemberScope getMemberScope(KotlinTypeRefiner typeRefiner);

  boolean isData();

  Collection<ConstructorDescriptor> getConstructors();

  ParameterDescriptor getCompanionObjectDescriptor();

  ClassDescriptor getCompanionObject();

  /**
   * Narrows getOriginal to ClassDescriptor, which satisfies both the NamedDescriptor and the
   * TypedScope versions it inherits.
   */
  ClassDescriptor getOriginal();

  @Override
  SimpleType getRepresentation();

  @Override
  List<TypeParameterDescriptor> getParameters();

  /**
   * getContainer is declared by both OwnedDescriptor and ClassLikeDescriptor, and restating it
   * here gives one method.
   */
  @Override
  DeclarationDescriptor getContainer();

  @Override
  DescriptorVisibility getVisibility();

}
