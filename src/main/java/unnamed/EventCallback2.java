/*
 * Single-method callback taking a boxed Long, String and Boolean.
 */
package unnamed;

public interface EventCallback2 {

    public void onEvent(
            Long _weight, String _filter,
			Boolean aBoolean);

}
