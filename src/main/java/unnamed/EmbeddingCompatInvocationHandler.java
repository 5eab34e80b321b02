/*
 * Implements the reflection InvocationHandler for a dynamic proxy, passing the proxy, invoked
 * method and arguments to the companion's a method and returning its result.
 */
package unnamed;

import androidx.window.embedding.EmbeddingCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class EmbeddingCompatInvocationHandler implements InvocationHandler {
    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) {
        EmbeddingCompat.Companion companion = null;
        return companion.a(proxy, method, args);
    }
}
