/*
 * Holds a Function1 and a Video and defers a call to one of eighteen LibraryItemViewKt helpers,
 * picked by kind, until the thunk is invoked with no arguments. Each helper receives the same
 * action and video pair.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LibraryItemThunk4 implements Function0 {
	public final Video video;
	/**
	 * Selects the helper on every invoke; 0 to 16 are listed explicitly and every other value
	 * falls to the default branch.
	 */
	public final int kind;
	public final Function1 action;

	/**
	 * Parameter order differs from field order, so call sites pass the action first and the kind
	 * last.
	 */
	public LibraryItemThunk4(Function1 action, Video video, int kind) {
		this.kind = kind;
		this.action = action;
		this.video = video;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return LibraryItemViewKt.b2(action, video);
			case 1:
				return LibraryItemViewKt.G(action, video);
			case 2:
				return LibraryItemViewKt.m2(action, video);
			case 3:
				return LibraryItemViewKt.p1(action, video);
			case 4:
				return LibraryItemViewKt.Y(action, video);
			case 5:
				return LibraryItemViewKt.N1(action, video);
			case 6:
				return LibraryItemViewKt.B0(action, video);
			case 7:
				return LibraryItemViewKt.d2(action, video);
			case 8:
				return LibraryItemViewKt.E0(action, video);
			case 9:
				return LibraryItemViewKt.t0(action, video);
			case 10:
				return LibraryItemViewKt.a(action, video);
			case 11:
				return LibraryItemViewKt.m1(action, video);
			case 12:
				return LibraryItemViewKt.N2(action, video);
			case 13:
				return LibraryItemViewKt.e0(action, video);
			case 14:
				return LibraryItemViewKt.Y0(action, video);
			case 15:
				return LibraryItemViewKt.M1(action, video);
			case 16:
				return LibraryItemViewKt.Y2(action, video);
			// Catches kind 17 and any unlisted kind alike.
			default:
				return LibraryItemViewKt.z2(action, video);
		}
	}
}
