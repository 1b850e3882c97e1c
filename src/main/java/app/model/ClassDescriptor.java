package app.model;

import java.util.Collection;
import java.util.List;

import types.Representation;
import types.TypeRefiner;

public interface ClassDescriptor extends AnnotatedDescriptor, ScopeDescriptor {
  scopes.MemberScope getStaticScope();

  scopes.MemberScope getUnsubstitutedScope();

  scopes.MemberScope getRefinedScope();

  ClassKind getClassKind();

  boolean isSealed();

  boolean isFun();

  Collection<ClassDescriptor> getSealedSubclasses();

  ConstructorDescriptor getPrimaryConstructor();

  List<ParameterDescriptor> getContextReceiverList();

  boolean isInlineClass();

  boolean isActual();

  ValueClassRepresentation<Representation> getValueClassRepresentation();

  scopes.MemberScope getMemberScope(TypeRefiner typeRefiner);

  boolean isData();

  Collection<ConstructorDescriptor> getConstructors();

  ParameterDescriptor getCompanionObjectDescriptor();

  ClassDescriptor getCompanionObject();

  ClassDescriptor getOriginal();

  @Override
  Representation getRepresentation();

  @Override
  List<TypeParameterDescriptor> getParameters();

  @Override
  DeclarationContainer getContainer();

  @Override
  DescriptorVisibility getVisibility();

}
