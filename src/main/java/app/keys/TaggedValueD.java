package app.keys;

import app.context.ContextProvider;
import app.tagging.TaggedValue;

/**
 * Adds no behaviour. It only gives tag values a distinct type.
 */
public final class TaggedValueD extends TaggedValue {
    public TaggedValueD(ContextProvider contextProvider, String tag) {
        super(contextProvider, tag);
    }
}
