package core.otFoundation.exception;

/**
 * Thrown when a required argument is null; the message names the argument.
 */
public class otArgumentNullException extends otArgumentException
{
  public otArgumentNullException(String argumentName)
  {
    super(argumentName, "Argument cannot be null");
  }
}
