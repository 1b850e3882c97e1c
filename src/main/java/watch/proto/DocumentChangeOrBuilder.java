/*
 * Read-only accessor for a message's list of Mutation values.
 */
package watch.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DocumentChangeOrBuilder extends MessageLiteOrBuilder {

  java.util.List<Mutation> getMutationsList();

}
