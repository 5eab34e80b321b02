/*
 * Declares a callback taking two objects and returning one result.
 */
package unnamed;

public interface Invoker4
{
  Object invoke_4(Object first, Object second);
}
