package app.model;

public interface PropertyDescriptor extends ValueDescriptor {
  boolean isVar();

  boolean isConstant();

  constants.ConstantValue<?> getCompileTimeValue();

  boolean hasDelegate();
}
