/*
 * Base for lambda objects whose arity is fixed at construction; their text comes from
 * LambdaRenderer instead of Object's default.
 */
package app.reflection;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public abstract class LambdaBase implements FunctionArity, Serializable {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        String rendered = LambdaRenderer.render(this);
        // Throws if the renderer returns null, so toString never returns null.
        Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}
