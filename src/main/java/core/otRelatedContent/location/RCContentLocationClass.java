/*
 * Maps an integer content-type code to three views of the same category: a fixed ASCII key, a
 * localized singular or plural title looked up through the ILocalizer resolved from IoC, and a
 * bundled icon image. Each public Get method that returns TextString only wraps the String from
 * its Impl counterpart, so the mapping rules live in the Impl methods and in GetIcon. No value is
 * cached: every call re-runs the branch chain and, for titles, does a fresh IoC lookup and
 * string-resource fetch. Codes outside the recognised sets fall back to "unknown", rg_unknown or
 * dot.png.
 */
package core.otRelatedContent.location;

import core.otFoundation.application.android.IoC;
import core.otFoundation.image.otImage;
import core.otReader.localization.ILocalizer;

import unnamed.ContentBase;
import unnamed.MutableOTString;
import unnamed.TextString;

public class RCContentLocationClass extends ContentBase {
    /**
     * Set once by the constructor and never reassigned in this class, so every getter answers for
     * the same code over the object's life.
     */
    protected int mIntIdentifier;

    /**
     * Accepts any int without checking. An unrecognised code is not rejected; it resolves to the
     * fallback key, title and icon in every getter.
     */
    public RCContentLocationClass(int mIntIdentifier) {
        this.mIntIdentifier = mIntIdentifier;
    }

    /**
     * Converts the String key to TextString for callers that work in TextString; the actual key
     * rules are in GetCharIdentifierImpl.
     */
    public TextString GetCharIdentifier() {
        return TextString.fromString(this.GetCharIdentifierImpl());
    }

    /**
     * Tests the seven single codes 2, 3, 7, 10, 14, 16 and 111 first, then the grouped
     * introduction codes 101–103 and 105–108. For example, 16 passes the first five tests and
     * returns "sermon", while 1, 4 or 113 miss every test and return "unknown".
     */
    public String GetCharIdentifierImpl() {
        int identifier = this.mIntIdentifier;
        if (identifier != 2) {
            if (identifier != 3) {
                if (identifier != 7) {
                    if (identifier != 10) {
                        if (identifier != 14) {
                            if (identifier != 16) {
                                if (identifier != 111) {
                                    switch (identifier) {
                                        // The outer default hands off to a second switch whose
                                        // every branch returns, so control never falls from
                                        // default into the 101–103 case below it.
                                        default: {
                                            switch (identifier) {
                                                default: {
                                                    return "unknown";
                                                }
                                                case 105:
                                                case 106:
                                                case 107:
                                                case 108: {
                                                    return "introduction";
                                                }
                                            }
                                        }
                                        case 101:
                                        case 102:
                                        case 103: {
                                            return "introduction";
                                        }
                                    }
                                }
                                // Reached only for 111, the last single code tested.
                                return "introduction";
                            }
                            return "sermon";
                        }
                        return "bible";
                    }
                    return "cross_ref";
                }
                return "map";
            }
            return "outline";
        }
        return "commentary";
    }

    public int GetIntIdentifier() {
        return this.mIntIdentifier;
    }

    public TextString GetTitle() {
        return TextString.fromString(this.GetTitleImpl());
    }

    /**
     * 16 and 111/113 are tested before the switch; the rest go by case. For example, 4 hits the
     * 3/4 group and yields rg_outline, while 0 lands in the nested default and yields rg_unknown.
     */
    public String GetTitleImpl() {
        int identifier = this.mIntIdentifier;
        if (identifier != 16) {
            if (identifier != 111 && identifier != 113) {
                switch (identifier) {
                    default: {
                        switch (identifier) {
                            default: {
                                // The localizer is fetched from IoC on every call rather than kept
                                // in a field, so a title follows whichever ILocalizer is
                                // registered when the method runs.
                                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_unknown");
                            }
                            case 105:
                            case 106:
                            case 107:
                            case 108: {
                                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introduction");
                            }
                        }
                    }
                    case 101:
                    case 102:
                    case 103: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introduction");
                    }
                    case 14: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_bible");
                    }
                    case 13: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_video");
                    }
                    case 12: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_audio");
                    }
                    case 11: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_timeline");
                    }
                    case 9:
                    case 10: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_cross_reference");
                    }
                    case 8: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_article");
                    }
                    case 7: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_map");
                    }
                    case 6: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_chart");
                    }
                    case 5: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_image");
                    }
                    case 3: 
                    case 4: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_outline");
                    }
                    // Cases 1 and 2 have no statements, so they exit the switch and reach the
                    // rg_commentary return after it.
                    case 1: 
                    case 2: 
                }
                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_commentary");
            }
            return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introduction");
        }
        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_sermon");
    }

    public TextString GetPluralTitle() {
        return TextString.fromString(this.GetPluralTitleImpl());
    }

    /**
     * Mirrors GetTitleImpl code for code, using plural resource keys, so a code added to one
     * method needs the matching branch in the other. Code 8 uses rg_dictionaries here while the
     * singular uses rg_article, and 12 uses rg_audio for both forms.
     */
    public String GetPluralTitleImpl() {
        int identifier = this.mIntIdentifier;
        if (identifier != 16) {
            if (identifier != 111 && identifier != 113) {
                switch (identifier) {
                    default: {
                        switch (identifier) {
                            default: {
                                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_unknown");
                            }
                            case 105:
                            case 106:
                            case 107:
                            case 108: {
                                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introductions");
                            }
                        }
                    }
                    case 101:
                    case 102:
                    case 103: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introductions");
                    }
                    case 14: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_bibles");
                    }
                    case 13: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_videos");
                    }
                    case 12: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_audio");
                    }
                    case 11: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_timelines");
                    }
                    case 9:
                    case 10: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_cross_references");
                    }
                    case 8: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_dictionaries");
                    }
                    case 7: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_maps");
                    }
                    case 6: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_charts");
                    }
                    case 5: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_images");
                    }
                    case 3: 
                    case 4: {
                        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_outlines");
                    }
                    // As in GetTitleImpl, 1 and 2 leave the switch through empty cases and reach
                    // the rg_commentaries return.
                    case 1: 
                    case 2: 
                }
                return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_commentaries");
            }
            return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_introductions");
        }
        return ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_sermons");
    }

    /**
     * Picks a bundled image by name: 3 or 4 give outline.png, 7 gives map.png, 9 or 10 give
     * cross_ref.png, and every other code, including the introduction groups and unknown values,
     * gives dot.png. A new MutableOTString name is built and GetNamedImage is called on each call;
     * nothing is cached here.
     */
    public otImage GetIcon() {
        int identifier = this.mIntIdentifier;
        if (identifier != 3 && identifier != 4) {
            if (identifier != 7) {
                if (identifier != 111 && identifier != 113) {
                    if (identifier == 9 || identifier == 10) {
                        return otImage.GetNamedImage(new MutableOTString("cross_ref.png"));
                    }
                    // Every branch of this switch, and the return after it for 111/113, yields
                    // dot.png, so only the three earlier tests select a distinct icon.
                    switch (identifier) {
                        default: {
                            switch (identifier) {
                                default: {
                                    return otImage.GetNamedImage(new MutableOTString("dot.png"));
                                }
                                case 105:
                                case 106:
                                case 107:
                                case 108: {
                                    return otImage.GetNamedImage(new MutableOTString("dot.png"));
                                }
                            }
                        }
                        case 101:
                        case 102:
                        case 103: {
                            return otImage.GetNamedImage(new MutableOTString("dot.png"));
                        }
                    }
                }
                return otImage.GetNamedImage(new MutableOTString("dot.png"));
            }
            return otImage.GetNamedImage(new MutableOTString("map.png"));
        }
        return otImage.GetNamedImage(new MutableOTString("outline.png"));
    }
}
