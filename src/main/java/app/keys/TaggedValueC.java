package app.keys;

import app.context.ContextProvider;
import app.tagging.TaggedValue;

/**
 * Adds no behaviour. It only gives tag values a distinct type.
 */
public final class TaggedValueC extends TaggedValue {
    public TaggedValueC(ContextProvider contextProvider, String tag) {
        super(contextProvider, tag);
    }
}
