package core.otFoundation.util;

import core.otFoundation.exception.otException;

/**
 * Thrown when an index lies outside an array or list.
 */
public class otArrayIndexOutOfBoundsException extends otException
{
	public otArrayIndexOutOfBoundsException()
	{
		super("Array index out of bounds");
	}
}
