package reflect;

/**
 * A callable declaration: a function or a property that a reference points at.
 */
public interface Callable {
}
