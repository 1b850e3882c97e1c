/*
 * Declaration descriptor that can be type-substituted into another SubstitutableDescriptor, and
 * that reports its declaring scope, owner class and external flag.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface SubstitutableDescriptor extends DeclarationDescriptor {
    SubstitutableDescriptor substitute(TypeSubstitutor substitutor);
    ScopeDescriptor getDeclarationScope();
    boolean isExternal();
    ClassDescriptor getOwnerClass();

}
