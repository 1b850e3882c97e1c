package com.google.gson.internal;

public final class g implements ObjectConstructor<Object> {
    public final Class e;

    public g(Class type) {
        this.e = type;
    }

    /**
     * Allocates without running a constructor, so fields keep their defaults. Any failure is
     * rethrown with advice that names the type.
     */
    @Override
    public final Object construct() {
        Class type = this.e;
        try {
            return UnsafeAllocator.INSTANCE.newInstance(type);
        } catch (Exception exception) {
            throw new RuntimeException("Unable to create instance of " + type
                    + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    exception);
        }
    }
}
