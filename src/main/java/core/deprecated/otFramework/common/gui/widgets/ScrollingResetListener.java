/*
 * Callback interface asking an implementer to reset its initial vertical scroll position.
 */
package core.deprecated.otFramework.common.gui.widgets;

public interface ScrollingResetListener 
{
	public void ResetInitialScrollingYPosition();	
}
