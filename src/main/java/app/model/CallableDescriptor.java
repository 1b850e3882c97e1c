package app.model;

import java.util.Collection;
import java.util.List;

import types.Type;

public interface CallableDescriptor extends ScopedMarker, OwnedDescriptor, Originable<CallableDescriptor> {

  List<ParameterDescriptor> getContextParameters();

  ParameterDescriptor getExtensionReceiver();

  ParameterDescriptor getDispatchReceiver();

  List<EnumEntryDescriptor> getTypeParameters();

  Type getReturnType();

  List<TypeParameterDescriptor> getValueParameters();

  CallableDescriptor getOriginal();

  Collection<? extends CallableDescriptor> getOverriddenDescriptors();

  <V> V getUserData(UserDataKey<V> key);

  boolean hasStableParameterNames();

  interface UserDataKey<V> {

  }
}
