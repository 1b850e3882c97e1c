/*
 * Adds the declaration that contains this named descriptor.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public interface OwnedDescriptor extends NamedDescriptor {
    DeclarationDescriptor getContainer();
}
