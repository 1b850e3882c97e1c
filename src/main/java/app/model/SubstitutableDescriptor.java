package app.model;

import types.Substitutor;

public interface SubstitutableDescriptor extends DeclarationDescriptor {
    SubstitutableDescriptor substitute(Substitutor substitutor);
    ScopeDescriptor getDeclarationScope();
    boolean isExternal();
    ClassDescriptor getOwnerClass();

}
