/*
 * Value descriptor with var, constant and delegate flags and a compile-time constant value.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue;

public interface PropertyDescriptor extends ValueDescriptor {
  boolean isVar();

  boolean isConstant();

  ConstantValue<?> getCompileTimeValue();

  boolean hasDelegate();
}
