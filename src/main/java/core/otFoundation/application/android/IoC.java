package core.otFoundation.application.android;

import java.lang.reflect.Method;

/**
 * Holds the app's object graph. Get(type) asks the graph's factory method whose result is of
 * that type.
 */
public final class IoC {
    private static CoreObjectGraph sGraph;

    public static synchronized void Graph(CoreObjectGraph graph) {
        sGraph = graph;
    }

    public static synchronized CoreObjectGraph Graph() {
        return sGraph;
    }

    /**
     * Returns null when no graph is set or no factory method of the graph returns the type.
     */
    public static Object Get(Class<?> type) {
        CoreObjectGraph graph = Graph();
        if (graph == null) {
            return null;
        }
        for (Method method : CoreObjectGraph.class.getMethods()) {
            if (method.getParameterCount() == 0 && method.getReturnType() == type) {
                try {
                    return method.invoke(graph);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
