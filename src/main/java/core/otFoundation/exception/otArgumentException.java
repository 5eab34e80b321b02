package core.otFoundation.exception;

/**
 * Thrown when an argument has a value the method can't use; the message names the argument.
 */
public class otArgumentException extends otException
{
  protected String mArgumentName;

  public otArgumentException(String argumentName)
  {
    this(argumentName, "Invalid argument");
  }

  public otArgumentException(String argumentName, String message)
  {
    super(String.format("%1$s: %2$s", argumentName, message));
    mArgumentName = argumentName;
  }

  public String GetArgumentName() {return mArgumentName;}
}
