package app.model;

import base.Element;
import names.Name;

public interface NamedDescriptor extends Element {
    NamedDescriptor getOriginal();
    NamedDescriptor getBaseDescriptor();
    Name getName();
    <R, D> R accept(DescriptorVisitor<R, D> visitor, D data);
}
