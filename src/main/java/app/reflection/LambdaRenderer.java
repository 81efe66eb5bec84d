package app.reflection;

import java.util.Collections;

/**
 * Renders a lambda as its function type, one "Any?" per parameter, e.g. "(Any?, Any?) -> Any?".
 */
public final class LambdaRenderer {
    private LambdaRenderer() {
    }

    public static String render(Object lambda) {
        // A lambda that is not a FunctionArity renders with arity zero, as "() -> Any?".
        int arity = lambda instanceof FunctionArity ? ((FunctionArity) lambda).getArity() : 0;
        return "(" + String.join(", ", Collections.nCopies(arity, "Any?")) + ") -> Any?";
    }
}
