/*
 * Root descriptor contract: a name, annotations, original and base descriptors, and visitor
 * dispatch through accept.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface NamedDescriptor extends Annotated {
    NamedDescriptor getOriginal();
    NamedDescriptor getBaseDescriptor();
    Name getName();
    <R, D> R accept(DescriptorVisitor<R, D> visitor, D data);
}
