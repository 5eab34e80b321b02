package core.otReader.css;

import core.otFoundation.object.otObject;

/**
 * The styles a document defines, as a text engine keeps them beside its style manager.
 */
public class otDocStyleDataSource extends otObject
{
}
