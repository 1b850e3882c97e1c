/*
 * Named descriptor that reports its containing scope as a declaration.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public interface ScopedDescriptor extends NamedDescriptor {
    DeclarationDescriptor getContainingScope();
}
