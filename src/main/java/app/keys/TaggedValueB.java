package app.keys;

import app.context.ContextProvider;
import app.tagging.TaggedValue;

/**
 * Adds no behaviour. It only gives tag values a distinct type.
 */
public final class TaggedValueB extends TaggedValue {
    public TaggedValueB(ContextProvider contextProvider, String tag) {
        super(contextProvider, tag);
    }
}
