/*
 * Extends LocatedTitledItem with a describe method taking a full-description flag.
 */
package unnamed;

public interface BookLocatable extends LocatedTitledItem {
	
	String describe(boolean describeAsFull);
	
}
