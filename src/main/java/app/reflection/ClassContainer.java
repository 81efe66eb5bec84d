/*
 * Wraps a non-null Class as a declaration container, and takes its equality, hash and text from
 * that class alone.
 */
package app.reflection;

import kotlin.jvm.internal.Intrinsics;

public final class ClassContainer implements DeclarationContainer {
    public final Class jClass;

    public ClassContainer(Class jClass) {
        // A null class throws here, so later methods can use jClass without checking it.
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final Class getJClass() {
        return jClass;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof ClassContainer
                && Intrinsics.areEqual(jClass, ((ClassContainer)other).jClass));
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        // Produces the class's own text followed by a fixed note, e.g. "class Foo (Kotlin
        // reflection is not available)".
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
