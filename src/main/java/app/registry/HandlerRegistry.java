package app.registry;

import context.Context;

import java.util.logging.Logger;

import handler.Handler;

public final class HandlerRegistry {
    public static final Context.Key<Handler> REGISTRY;

    static {
        // Reads the context logger before the key is created.
        Logger logger = Context.LOGGER;
        REGISTRY = new Context.Key<>();
    }
}
