package core.otReader.css;

import core.otFoundation.object.otObject;

/**
 * The reader's built-in styles, as a text engine keeps them beside its style manager.
 */
public class otDefaultStyleDataSource extends otObject
{
}
