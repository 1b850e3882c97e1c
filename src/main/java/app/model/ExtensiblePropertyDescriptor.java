package app.model;

import java.util.ArrayList;

import types.Substitutor;

public interface ExtensiblePropertyDescriptor extends PropertyBase, PropertyDescriptor {
    PropertyAccessorDescriptor getGetter();
    PropertyAccessorDescriptor getSetter();

    ExtensiblePropertyDescriptor getOriginal();

    ExtensiblePropertyDescriptor substitute(Substitutor substitutor);

    impl.AnnotationsScope getAnnotationsScope();

    boolean isDelegated();

    ArrayList getContextReceiverParameters();
    ValueParameterBase getDelegateOwner();
}
