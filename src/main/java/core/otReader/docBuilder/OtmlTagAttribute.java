/*
 * A name/value pair for one tag attribute. Both fields are new otString objects from construction,
 * so neither starts out null.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class OtmlTagAttribute extends otObject {
	public otString name;
	public otString value;

	public OtmlTagAttribute() {
		name = new otString();
		value = new otString();
	}

	public static char[] ClassName() {
		return "OtmlTagAttribute\0".toCharArray();
	}

	public char[] GetClassName() {
		return "OtmlTagAttribute\0".toCharArray();
	}

}
