/*
 * Routes a compound button's checked-state change to one of three static handlers. The variant
 * picks the handler, and the single stored target is cast to the type that handler needs before
 * the button and new checked state are passed on.
 */
package unnamed;

import android.widget.CompoundButton;

import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.relatedcontent.adapters.RCSectionAdapter;

import com.google.android.material.chip.Chip;

import core.otRelatedContent.query.IRCQueryBook;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    /**
     * Holds a Chip, LoginFragment or IRCQueryBook to match the variant. A mismatched pair only
     * fails, with ClassCastException, when the button is toggled.
     */
    public final Object output;

    public CheckChangeListener(Object object, int n) {
        this.variant = n;
        this.output = object;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.variant;
        Object object = this.output;
        // Variant 0 falls through to the Chip handler below, 1 goes to LoginFragment, and any
        // other value goes to the RCSectionAdapter book handler.
        switch (n) {
            default: {
                IRCQueryBook iRCQueryBook = (IRCQueryBook)object;
                RCSectionAdapter.handleBookCheckedChange(iRCQueryBook, compoundButton, bl);
                return;
            }
            case 1: {
                LoginFragment loginFragment = (LoginFragment)object;
                LoginFragment.handleCheckedChange(loginFragment, compoundButton, bl);
                return;
            }
            case 0: 
        }
        Chip chip = (Chip)object;
        Chip.a(chip, compoundButton, bl);
    }
}
