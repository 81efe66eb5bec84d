/*
 * Wraps a non-null Java class as a declaration container, rejecting null at construction, and
 * prints it as "class " followed by the class's name.
 */
package app.reflection;

import kotlin.jvm.internal.Intrinsics;

/**
 * The class that declares a member callable.
 */
public final class OwnerReference implements DeclarationContainer {
    public final Class jClass;

    public OwnerReference(Class jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final Class getJClass() {
        return jClass;
    }

    @Override
    public final String toString() {
        return "class " + jClass.getName();
    }
}
