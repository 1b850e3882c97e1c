/*
 * Creates instances of the stored class by delegating to UnsafeAllocator.INSTANCE, and turns any
 * exception from that call into a RuntimeException that names the class.
 */
package com.google.gson.internal;

public final class UnsafeObjectConstructor implements ObjectConstructor<Object> {
    public final Class type;

    public UnsafeObjectConstructor(Class type) {
        this.type = type;
    }

    @Override
    public final Object construct() {
        Class type = this.type;
        try {
            return UnsafeAllocator.INSTANCE.newInstance(type);
        } catch (Exception exception) {
            // The caught exception is passed on as the cause so its stack trace stays available.
            throw new RuntimeException("Unable to create instance of " + type
                    + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    exception);
        }
    }
}
