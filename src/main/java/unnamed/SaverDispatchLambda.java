/*
 * Packs thirty two-argument callbacks into one Function2 class that holds nothing but kind. Most
 * cases save a Compose value by passing the SaverScope and the value to a type's Companion saver,
 * a style saver getter, or a static save helper, and return whatever that saver produces. Kinds 23
 * and 24 take a KClass and a List for serializer cache helpers, and 25 and 26 go to library search
 * screen helpers. Kind 27 compares two sync log items by timestamp. Both arguments are cast before
 * each call, so a kind must only be paired with the argument types its case expects.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.Shadow;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.ParagraphStyle;
import androidx.compose.ui.text.PlatformParagraphStyle;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextLinkStyles;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.UrlAnnotation;
import androidx.compose.ui.text.VerbatimTtsAnnotation;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.text.intl.Locale;
import androidx.compose.ui.text.intl.LocaleList;
import androidx.compose.ui.text.style.BaselineShift;
import androidx.compose.ui.text.style.LineBreak;
import androidx.compose.ui.text.style.LineHeightStyle;
import androidx.compose.ui.text.style.TextMotion;
import androidx.compose.ui.unit.TextUnit;

import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.fragments.sync.data.SyncableLogItem;
import quabevio.melvovio.fragments.sync.repos.SyncRepo;

import java.util.List;
import java.util.OptionalInt;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

import kotlinx.serialization.SerializersCacheKt;

public final class SaverDispatchLambda implements Function2 {
    public final int kind;

    /**
     * No function or object is captured, so instances differ only in kind and one per kind is
     * enough.
     */
    public SaverDispatchLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Cases like this look up the saver from the type's Companion on every call rather
                // than caching it.
                return SaversKt.getSaver(FontWeight.Companion).save((SaverScope) obj, (FontWeight) obj2);
            case 1:
                return SaversKt.A((SaverScope) obj, (LinkAnnotation.Url) obj2);
            case 2:
                return SaversKt.getSaver(BaselineShift.Companion).save((SaverScope) obj, (BaselineShift) obj2);
            case 3:
                return SaversKt.c((SaverScope) obj, (List) obj2);
            case 4:
                return SaversKt.getSaver(TextRange.Companion).save((SaverScope) obj, (TextRange) obj2);
            case 5:
                return SaversKt.getSaver(Shadow.Companion).save((SaverScope) obj, (Shadow) obj2);
            case 6:
                return SaversKt.getSaver(TextUnit.Companion).save((SaverScope) obj, (TextUnit) obj2);
            case 7:
                return SaversKt.getSaver(Offset.Companion).save((SaverScope) obj, (Offset) obj2);
            case 8:
                return SaversKt.getSaver(LocaleList.Companion).save((SaverScope) obj, (LocaleList) obj2);
            case 9:
                return SaversKt.getSaver(Locale.Companion).save((SaverScope) obj, (Locale) obj2);
            case 10:
                return SaversKt.getSaver(LineHeightStyle.Companion).save((SaverScope) obj, (LineHeightStyle) obj2);
            case 11:
                return SaversKt.u((SaverScope) obj, (AnnotatedString.Range) obj2);
            case 12:
                return SaversKt.P((SaverScope) obj, (LinkAnnotation.Clickable) obj2);
            case 13:
                return SaversKt.D((SaverScope) obj, (VerbatimTtsAnnotation) obj2);
            case 14:
                return SaversKt.e((SaverScope) obj, (UrlAnnotation) obj2);
            case 15:
                // The paragraph, span and link style savers come from getters rather than a
                // Companion lookup.
                return SaversKt.getParagraphStyleSaver().save((SaverScope) obj, (ParagraphStyle) obj2);
            case 16:
                return SaversKt.getSpanStyleSaver().save((SaverScope) obj, (SpanStyle) obj2);
            case 17:
                return SaversKt.getTextLinkStylesSaver().save((SaverScope) obj, (TextLinkStyles) obj2);
            case 18:
                return Savers_androidKt.getSaver(PlatformParagraphStyle.Companion).save((SaverScope) obj, (PlatformParagraphStyle) obj2);
            case 19:
                return Savers_androidKt.getSaver(LineBreak.Companion).save((SaverScope) obj, (LineBreak) obj2);
            case 20:
                return Savers_androidKt.getSaver(TextMotion.Companion).save((SaverScope) obj, (TextMotion) obj2);
            case 21:
                // The result of ScrollState.Companion.getSaver() is cast to Saver before save is
                // called.
                return ((Saver) ScrollState.Companion.getSaver()).save((SaverScope) obj, (ScrollState) obj2);
            case 22:
                return SelectionRegistrarImpl.a((SaverScope) obj, (SelectionRegistrarImpl) obj2);
            case 23:
                // Here the first argument is a KClass, not a SaverScope, and the list is passed as
                // the second argument.
                return SerializersCacheKt.e((KClass) obj, (List) obj2);
            case 24:
                return SerializersCacheKt.d((KClass) obj, (List) obj2);
            case 25:
                // The Long is cast but not unboxed, so a null Long reaches the helper as null.
                return SplitLibraryBookSetSearchScreenKt.ignoreLongOptionalInt((Long) obj, (OptionalInt) obj2);
            case 26:
                return SplitLibraryBookSetSearchScreenKt.ignoreStudyBibleMode((StudyBible) obj, (OpenStudyBibleViewModeEnum) obj2);
            case 27:
                // Both arguments must be SyncableLogItem, and the result is whatever
                // compareByTimestamp returns.
                return SyncRepo.compareByTimestamp((SyncableLogItem) obj, (SyncableLogItem) obj2);
            case 28:
                return TextFieldScrollerPosition.a((SaverScope) obj, (TextFieldScrollerPosition) obj2);
            // Every kind above 28, and any negative kind, saves a TextFieldValue through its
            // Companion saver.
            default:
                return TextFieldValue.Companion.getSaver().save((SaverScope) obj, (TextFieldValue) obj2);
        }
    }
}
