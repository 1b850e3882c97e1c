package app.model;

public interface DescriptorVisitor<R, D> {
    R visitPackage(PackageDescriptor descriptor, D data);

    R visitClass(ClassDescriptor descriptor, D data);

    R visitConstructor(ConstructorLikeDescriptor descriptor, D data);

    R visitFunction(FunctionDescriptor descriptor, D data);

    R visitParameter(ParameterDescriptor descriptor, D data);

    R visitEnumEntry(EnumEntryDescriptor descriptor, D data);

    R visitExtensibleProperty(ExtensiblePropertyDescriptor descriptor, D data);

    Object visitUnsupported(Object o, UnsupportedDescriptor unsupportedDescriptor);

    R visitValueParameter(ValueParameterBase descriptor, D data);

    R visitTypeParameter(TypeParameterDescriptor descriptor, D data);

    R visitDeclaration(DeclarationDescriptor descriptor, D data);

    R visitReceiverParameter(ReceiverParameterDescriptor descriptor, D data);

    R visitSubstitutable(SubstitutableDescriptor descriptor, D data);
}
