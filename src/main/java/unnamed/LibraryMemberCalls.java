package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs a library's own private member on one of its objects: the lambda body or method reference
 * target [name] declared by class [owner], as the library names it (the shrunk build called it
 * through a static one-letter method taking the receiver first). Arguments go in the order the
 * member declares them; its result is returned as is. The static counterpart is callLibraryLambda.
 */
public final class LibraryMemberCalls {
    private LibraryMemberCalls() {
    }

    public static Object callLibraryMember(Object receiver, String owner, String name, Object... args) {
        try {
            Method found = null;
            for (Method method : Class.forName(owner).getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    found = method;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException(owner + " has no member " + name);
            }
            found.setAccessible(true);
            return found.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
