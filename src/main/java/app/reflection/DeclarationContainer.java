package app.reflection;

/**
 * Holds the declarations of one Java class.
 */
public interface DeclarationContainer {
    /**
     * A raw Class, so no type argument ties it to one class.
     */
    public Class getJClass();
}
