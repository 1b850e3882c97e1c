/*
 * Callable descriptor that also has a value type.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface ValueDescriptor extends CallableDescriptor {
  KotlinType getType();
}
