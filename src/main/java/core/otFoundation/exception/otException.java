package core.otFoundation.exception;

import unnamed.TextString;

/**
 * This is the generic exception class.
 *
 * An otException comes with an error message. The messages indicate different types
 * of exceptions that can then be handled in the calling function.
 */
public class otException extends RuntimeException
{
  /// <summary> This is the error message for the exception </summary>
  protected String mErrorMessage;

  /**
   * The message is kept only here. It is not passed to RuntimeException, so getMessage() returns
   * null.
   */
  public String GetErrorMessage() {return mErrorMessage;}

  public otException()
  {
    // The no-argument form stores an empty message, not null.
    this("");
  }

  public otException( TextString theMessage)
  {
    // A null TextString gives a null message, not an empty one.
    this(theMessage==null ? null : theMessage.value);
  }

  public otException(String theMessage)
  {
    mErrorMessage = theMessage;
  }
}
