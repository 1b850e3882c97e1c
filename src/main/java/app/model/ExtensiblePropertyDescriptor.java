/*
 * Property descriptor with getter and setter accessors, an annotation scope, a delegation flag,
 * context receivers and a delegate owner. getOriginal and substitute return this same type.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.PropertyAccessorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface ExtensiblePropertyDescriptor extends PropertyDescriptor {
    PropertyAccessorDescriptor getGetter();
    PropertyAccessorDescriptor getSetter();

    ExtensiblePropertyDescriptor getOriginal();

    ExtensiblePropertyDescriptor substitute(TypeSubstitutor substitutor);

    Annotations getAnnotationsScope();

    boolean isDelegated();

    ArrayList getContextReceiverParameters();
    ValueParameterBase getDelegateOwner();
}
