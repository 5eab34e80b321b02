/*
 * Abstract base that only passes a long product id up to BookLocation's constructor.
 */
package unnamed;

public abstract class AbstractLongValue extends BookLocation {
  public AbstractLongValue(long productId) {
    super(productId);
  }
}
