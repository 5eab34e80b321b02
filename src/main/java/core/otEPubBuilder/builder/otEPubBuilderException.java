package core.otEPubBuilder.builder;

import core.otFoundation.exception.otException;

/**
 * Thrown by the EPub builder's transforms and workers when the book's content can't be indexed.
 */
public class otEPubBuilderException extends otException
{
  public otEPubBuilderException(String theMessage)
  {
    super(theMessage);
  }
}
