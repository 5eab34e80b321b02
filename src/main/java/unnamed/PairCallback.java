/*
 * A callback that receives a return id and an accompanying data object.
 */
package unnamed;

public interface PairCallback
{
	public void invoke(final Object returnID, final Object data);
}
