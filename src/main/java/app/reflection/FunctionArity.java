/*
 * Reports how many parameters a function-like object takes.
 */
package app.reflection;

public interface FunctionArity {
    public int getArity();
}
