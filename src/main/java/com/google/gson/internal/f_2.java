package com.google.gson.internal;

import lifecycle.LifecycleCallbacks;

/**
 * The lifecycle callbacks do nothing; construct returns a new empty LinkedTreeMap.
 */
public class f_2 implements ObjectConstructor, LifecycleCallbacks {
    @Override
    public void onStart() {}

    @Override
    public Object construct() {
        return new LinkedTreeMap<>();
    }

    @Override
    public void onStop() {}
}
