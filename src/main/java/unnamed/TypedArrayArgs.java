/*
 * Subclass of ObjectArray that only adds constructors, plus a shared empty instance with element
 * type Object and count 0, used as query arguments.
 */
package unnamed;

public final class TypedArrayArgs
extends ObjectArray {
    public static final TypedArrayArgs EMPTY = new TypedArrayArgs(Object.class, new Object[0], 0, false);

    public TypedArrayArgs(Class type, Object[] values) {
        super(type, values);
    }

    public TypedArrayArgs(Class type, Object[] values, int count, boolean flag) {
        super(type, values, count, flag);
    }
}
