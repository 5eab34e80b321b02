/*
 * A unit test exposes RunAll, which runs its cases and returns a boolean.
 */
package core.tools.otUnitTestFramework;

public interface IUnitTest
{
	public boolean RunAll();	
}
