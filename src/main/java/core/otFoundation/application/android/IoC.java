package core.otFoundation.application.android;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the core object graph the app sets at start, and hands out one shared instance per type
 * the graph can make (Get(ILocalizer.class), Get(Context.class), ...).
 */
public final class IoC
{
	private static CoreObjectGraph sGraph;
	private static final Map<Class<?>, Object> sInstances = new HashMap<Class<?>, Object>();

	private IoC()
	{
	}

	/** Sets the graph; instances made from an earlier graph are dropped. */
	public static synchronized void Graph(CoreObjectGraph graph)
	{
		sGraph = graph;
		sInstances.clear();
	}

	public static synchronized CoreObjectGraph Graph()
	{
		return sGraph;
	}

	/**
	 * The shared instance of the given type, made on first use by the graph's factory method that
	 * returns that type; null when the graph makes no such type.
	 */
	public static synchronized Object Get(Class<?> type)
	{
		Object instance = sInstances.get(type);
		if (instance == null && sGraph != null)
		{
			for (Method method : CoreObjectGraph.class.getMethods())
			{
				if (method.getParameterTypes().length == 0 && method.getReturnType() == type)
				{
					try
					{
						instance = method.invoke(sGraph);
					}
					catch (Exception e)
					{
						throw new IllegalStateException("IoC could not make " + type.getName(), e);
					}
					sInstances.put(type, instance);
					break;
				}
			}
		}
		return instance;
	}
}
