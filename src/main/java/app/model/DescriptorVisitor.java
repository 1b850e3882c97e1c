/*
 * Visitor over descriptor kinds. NamedDescriptor.accept takes such a visitor together with data D
 * and returns its R. It has methods for packages, classes and enum entries, constructors,
 * functions, properties, several kinds of parameter, plain declarations and substitutable
 * declarations.
 */
package app.model;

import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

public interface DescriptorVisitor<R, D> {
    R visitPackage(PackageFragmentDescriptor descriptor, D data);

    R visitClass(ClassDescriptor descriptor, D data);

    R visitConstructor(ClassConstructorDescriptor descriptor, D data);

    R visitFunction(FunctionDescriptor descriptor, D data);

    R visitParameter(ParameterDescriptor descriptor, D data);

    /**
     * Takes a ClassDescriptor just as visitClass does, so the accepting descriptor decides which
     * of the two runs.
     */
    R visitEnumEntry(ClassDescriptor descriptor, D data);

    R visitExtensibleProperty(ExtensiblePropertyDescriptor descriptor, D data);

    /**
     * Unlike the other methods, it uses neither R nor D: it takes an Object and a module
     * descriptor and returns an Object.
     */
    Object visitUnsupported(Object o, ModuleDescriptor unsupportedDescriptor);

    R visitValueParameter(ValueParameterBase descriptor, D data);

    R visitTypeParameter(TypeParameterDescriptor descriptor, D data);

    R visitDeclaration(DeclarationDescriptor descriptor, D data);

    R visitReceiverParameter(ReceiverParameterDescriptor descriptor, D data);

    R visitSubstitutable(SubstitutableDescriptor descriptor, D data);
}
