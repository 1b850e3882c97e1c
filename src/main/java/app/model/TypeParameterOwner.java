/*
 * Declaration descriptor with an inline flag and an owning extensible property.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public interface TypeParameterOwner extends DeclarationDescriptor {
    boolean isInline();

    ExtensiblePropertyDescriptor getPropertyOwner();
}
