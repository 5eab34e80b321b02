/*
 * Common contract for comparing, naming, equality-testing and string-converting framework objects.
 */
package core.otFoundation.object;

import core.otFoundation.util.otString;

public interface IObject
{

    int 		        CompareToObject(IObject otObject);
    char[]			    GetClassName();
    boolean		    	IsEqual(IObject otObject);
    otString            ToOTString();

}
