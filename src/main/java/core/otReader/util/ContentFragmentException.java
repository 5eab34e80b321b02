package core.otReader.util;

import core.otFoundation.exception.otException;

/**
 * Raised while loading a product's content blocks for the reader. Code 1 says the product's
 * content may not be opened (access blocked).
 */
public class ContentFragmentException extends otException
{
  public final int code;
  public final long productId;

  public ContentFragmentException(String message, int code, long productId)
  {
    super(message);
    this.code = code;
    this.productId = productId;
  }
}
