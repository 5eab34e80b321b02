/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package quabevio.melvovio;

public class DataBindingInfo {
}
