/*
 * Holds a callable's description: its receiver, owning class, name, signature and whether it is
 * top-level. createContainer turns the owner into a declaration container.
 */
package app.reflection;

import java.io.Serializable;

import reflect.Callable;

public abstract class CallableReference implements Callable, Serializable {
    /**
     * Because it is transient, default serialization skips this field, so it is null after an
     * instance is read back.
     */
    public transient Callable reflected;

    public final Object receiver;

    public final Class owner;

    public final String name;

    public final String signature;

    public final boolean topLevel;

    public CallableReference(Object receiver, Class owner, String name,
                             String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.topLevel = isTopLevel;
    }

    public final DeclarationContainer createContainer() {
        Class owner = this.owner;
        // With no owner there is nothing to wrap, so callers must expect null instead of a
        // container.
        if (owner == null) {
            return null;
        }
        // Top-level declarations use a plain container, members of classes a class reference
        return topLevel ?
                new ClassContainer(owner) :
                new OwnerReference(owner);
    }
}
