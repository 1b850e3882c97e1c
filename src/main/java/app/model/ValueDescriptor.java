package app.model;

import types.Type;

public interface ValueDescriptor extends CallableDescriptor {
  Type getType();
}
