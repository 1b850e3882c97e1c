/*
 * Contract for callable declarations: receivers, context parameters, type and value parameters,
 * return type, overridden descriptors and an original. Extra per-descriptor data is fetched with a
 * typed UserDataKey, whose V fixes the result type of getUserData.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface CallableDescriptor extends ScopedMarker, OwnedDescriptor {

  List<ParameterDescriptor> getContextParameters();

  ParameterDescriptor getExtensionReceiver();

  ParameterDescriptor getDispatchReceiver();

  List<TypeParameterDescriptor> getTypeParameters();

  KotlinType getReturnType();

  List<TypeParameterDescriptor> getValueParameters();

  CallableDescriptor getOriginal();

  Collection<? extends CallableDescriptor> getOverriddenDescriptors();

  <V> V getUserData(UserDataKey<V> key);

  boolean hasStableParameterNames();

  interface UserDataKey<V> {

  }
}
