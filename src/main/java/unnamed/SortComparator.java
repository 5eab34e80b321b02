/*
 * Lets one stored two-argument function drive sorting for the selection registrar, semantics
 * ordering or sync items.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.ui.semantics.SemanticsSortKt;

import quabevio.melvovio.fragments.sync.repos.SyncRepo;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

// Comparator that hands the comparison to the function chosen by kind
public final class SortComparator implements Comparator {
	public final Function2 comparison;
	public final int kind;

	public SortComparator(Function2 comparison, int kind) {
		this.kind = kind;
		this.comparison = comparison;
	}

	@Override
	public final int compare(Object t1, Object t2) {
		// Kind 0 needs comparison to be a SelectableSortFunction and kinds 2 and up a
		// SyncSortFunction, or the cast throws on the first compare; kind 1 passes it uncast.
		switch (this.kind) {
			case 0:
				return SelectionRegistrarImpl.b((SelectableSortFunction) comparison, t1, t2);
			case 1:
				return SemanticsSortKt.a(comparison, t1, t2);
			default:
				return SyncRepo.compareItems((SyncSortFunction) comparison, t1, t2);
		}
	}

}
