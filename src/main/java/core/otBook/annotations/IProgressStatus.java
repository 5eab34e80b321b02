/*
 * Callback interface receiving a numeric progress value and a status label.
 */
package core.otBook.annotations;

import core.otFoundation.util.otString;

public interface IProgressStatus
{
	void UpdateProgress(double Progress);
	void UpdateStatusLabel(otString label);	
}
