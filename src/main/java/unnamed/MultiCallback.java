/*
 * Implements eight callback interfaces in one class, with id deciding which branch runs inside the
 * methods that switch on it. Only fromBundle, run, invoke_2, invoke_4 and invoke_3 read id;
 * invoke(double), isIncluded and invoke() behave the same for every instance. The case labels
 * split by method: 0 and 22 in fromBundle, 23 in run, 3, 4, 6 and 10 to 17 in invoke_2, 5, 7 to 9,
 * 18 and 19 in invoke_4, and 1 and 2 in invoke_3; every other id takes each method's default
 * branch.
 */
package unnamed;

import android.os.Bundle;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.text.TextInclusionStrategy;

import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;
import quabevio.melvovio.fragments.updatedfirstrun.RegisterProductsTask;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.tasks.ResultRunnable;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.StarRating;

import core.otRelatedContent.config.RCBookConfig;
import core.otRelatedContent.config.RCSectionConfig;
import core.otRelatedContent.config.RCSectionContentType;
import core.otRelatedContent.config.RCSetting;
import core.otRelatedContent.config.RCUserQueryProvider;
import core.otRelatedContent.entity.RCCrossReferencesGroup;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.entity.RCVerseRange;
import core.otRelatedContent.results.RCTagsSection;

public final class MultiCallback implements Bundleable.Creator, ValueCallback2, CallbackB, Invoker4, ResultRunnable, VoidAction, DoubleFunction, TextInclusionStrategy {
    /**
     * One selector shared by all interface methods, so an instance built for one interface still
     * takes the default branch of any other interface it is called through.
     */
    public final int id;

    public MultiCallback(int id) {
        this.id = id;
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        // Only 0 and 22 are matched; every other id restores a StarRating.
        switch (this.id) {
            case 0:
                return Player.PositionInfo.CREATOR.fromBundle(bundle);
            case 22:
                return Rating.CREATOR.fromBundle(bundle);
            default:
                return StarRating.CREATOR.fromBundle(bundle);
        }
    }

    @Override
    public final double invoke(double d) {
        // Rgb's identity transfer function.
        return d;
    }

    @Override
    public final boolean isIncluded(Rect rect, Rect rect2) {
        // Ignores id and delegates to the companion's ContainsCenter strategy for every instance.
        return TextInclusionStrategy.Companion.getContainsCenter().isIncluded(rect, rect2);
    }

    @Override
    public final void run(Object obj) {
        // Id 23 goes to onAlarmsRescheduled and any other id to onPlanAlarmsCancelled. The argument
        // must be a Boolean or null, or the cast throws ClassCastException.
        switch (this.id) {
            case 23:
                ReadingPlanDaySelector.onAlarmsRescheduled((Boolean) obj);
                return;
            default:
                ReadingPlanDaySelector.onPlanAlarmsCancelled((Boolean) obj);
                return;
        }
    }

    @Override
    public final Object invoke_2() {
        // Each branch calls a static factory for a table model, data model or instance; ids not
        // listed fall to RCVerseRange's table model.
        switch (this.id) {
            case 3:
                return RCBookConfig.createBookTableDefinition();
            case 4:
                return RCCrossReferencesGroup.buildTableModel();
            case 6:
                return RCEntity.buildTableModel();
            case 10:
                return RCEntityDatabase.createDataModel();
            case 11:
                return RCEntityDatabase.createInstance();
            case 12:
                return RCSectionConfig.createSectionTableDefinition();
            case 13:
                return RCSectionContentType.createSectionContentTypeTableDefinition();
            case 14:
                return RCSetting.createSettingTableDefinition();
            case 15:
                return RCTagsSection.buildEmptyItems();
            case 16:
                return RCUserQueryProvider.createDataModel();
            case 17:
                return RCUserQueryProvider.newProvider();
            default:
                return RCVerseRange.createTableModel();
        }
    }

    @Override
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.id) {
            case 5:
                return RCCrossReferencesGroup.createReference((DatabaseAccess) obj, (Long) obj2);
            // Ids 7 and 8 take the arguments in swapped order, obj2 as the DatabaseAccess and obj
            // as the Long, unlike ids 5, 9, 18 and 19.
            case 7:
                return RCEntityDatabase.createEntity((DatabaseAccess) obj2, (Long) obj);
            case 8:
                return RCEntityDatabase.createEntityFromRow((DatabaseAccess) obj2, (Long) obj);
            case 9:
                return RCEntityDatabase.createEntityFromId((DatabaseAccess) obj, (Long) obj2);
            case 18:
                return RCVerseRange.readRangeText((DatabaseAccess) obj, (RowCursor) obj2);
            case 19:
                return RCVerseRange.readStart((DatabaseAccess) obj, (RowCursor) obj2);
            default:
                return RCVerseRange.readEnd((DatabaseAccess) obj, (RowCursor) obj2);
        }
    }

    @Override
    public final void invoke() {
        // Ignores id; every instance reports that asynchronous product registration is done.
        RegisterProductsTask.handleAsyncRegistrationDone();
    }

    @Override
    public final void invoke_3(Object obj) {
        // The cast runs before the switch, so a non-Boolean argument throws for every id, not only
        // for the registration branch.
        Boolean bool = (Boolean) obj;
        switch (this.id) {
            case 1:
                ProductDetailsViewKt.wishlistToggleChanged(bool);
                return;
            case 2:
                ProductDetailsViewKt.wishlistSection(bool);
                return;
            default:
                RegisterProductsTask.handleRegistrationComplete(bool);
                return;
        }
    }
}
