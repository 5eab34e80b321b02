package unnamed;

/**
 * The name the completion callbacks give to ValueCallback2: it is handed one result through invoke_3.
 */
public interface ActionInvoker extends ValueCallback2 {
}
