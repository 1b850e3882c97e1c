/*
 * Protobuf-lite message holding a document string, an optional read-time Timestamp and a list of
 * removed target ids. GeneratedMessageLite drives it through dynamicMethod, which creates
 * instances and builders and supplies the field schema. dynamicMethod also lazily builds one
 * shared parser from the single default instance registered in the static block.
 */
package watch.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

public final class DocumentChange extends GeneratedMessageLite<DocumentChange, DocumentChange.Builder> implements
        MessageLiteOrBuilder {

    public DocumentChange() {
    }

    private int removedTargetIdsMemoizedSerializedSize = -1;
    public static final int DOCUMENT_FIELD_NUMBER = 1;
    private String document_ = "";

    public final String getDocument() {
        return document_;
    }

    public static final int READ_TIME_FIELD_NUMBER = 4;
    private Timestamp readTime_;

    public final Timestamp getReadTime() {
        // An unset read time reads as the default Timestamp rather than null.
        return readTime_ == null ? Timestamp.getDefaultInstance() : readTime_;
    }

    public static final int REMOVED_TARGET_IDS_FIELD_NUMBER = 6;
    private Internal.IntList removedTargetIds_ =
            emptyIntList();

    public final Internal.IntList getRemovedTargetIdsList() {
        return removedTargetIds_;
    }

    /**
     * Returns the same shared default as emptyInstance; the Builder uses it as its prototype.
     */
    public static DocumentChange defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DocumentChange, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DocumentChange.defaultInstance());
        }

    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DocumentChange();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // The runtime reads these private fields by name against the info descriptor, so
                // they must match the declared field names.
                Object[] objects = new Object[]{
                        "document_",
                        "readTime_",
                        "removedTargetIds_",
                };
                String info =
                        "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Double-checked locking on the volatile PARSER: the unlocked read skips the lock once
            // a parser exists. The recheck under the lock keeps two racing threads from creating
            // different parsers.
            case GET_PARSER: {
                Parser<DocumentChange> parser = PARSER;
                if (parser == null) {
                    synchronized (DocumentChange.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always reports the message as initialized, and the matching SET request is
                // ignored.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final DocumentChange DEFAULT_INSTANCE;
    static {
        DocumentChange defaultInstance = new DocumentChange();
        DEFAULT_INSTANCE = defaultInstance;
        // Registration lets the protobuf runtime look up this default by class before any builder
        // or parser uses it.
        GeneratedMessageLite.registerDefaultInstance(
                DocumentChange.class, defaultInstance);
    }

    public static DocumentChange emptyInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DocumentChange> PARSER;

}
