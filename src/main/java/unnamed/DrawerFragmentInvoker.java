/*
 * Wraps one of two DrawerFragment2 queries as a no-argument function.
 */
package unnamed;

import quabevio.melvovio.fragments.drawer.DrawerFragment2;

import kotlin.jvm.functions.Function0;

public final class DrawerFragmentInvoker implements Function0
{
	public final DrawerFragment2 fragment;

	public final int index;

	public DrawerFragmentInvoker(DrawerFragment2 fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public final Object invoke() {
		// Index 0 returns the compose view location; any other index returns whether the drawer is
		// open.
		switch (index)
		{
			case 0:
				return DrawerFragment2.getComposeViewLocation(fragment);
			default:
				return DrawerFragment2.isDrawerOpen(fragment);
		}
	}
}
