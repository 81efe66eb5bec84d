/*
 * A mutable single-slot box; its text is the held value, or "null" while empty.
 */
package app.reflection;

import java.io.Serializable;

public final class ObjectRef implements Serializable {
    public Object element;

    @Override
    public final String toString() {
        return String.valueOf(element);
    }
}
