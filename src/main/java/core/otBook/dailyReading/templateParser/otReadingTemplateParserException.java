/*
 * An otException subtype that adds nothing of its own: its three constructors pass no message, a
 * TextString or a String straight to the base class.
 */
package core.otBook.dailyReading.templateParser;

import core.otFoundation.exception.otException;

import unnamed.TextString;

public class otReadingTemplateParserException extends otException
{
	public otReadingTemplateParserException()
	{
		super();
	}

	public otReadingTemplateParserException(TextString msg)
	{
		super(msg);
	}

	public otReadingTemplateParserException(String msg)
	{
		super(msg);
	}
}
