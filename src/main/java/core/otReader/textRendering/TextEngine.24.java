package core.otReader.textRendering;
import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otBook.util.otBookLocation;
import core.otFoundation.font.otFont;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otString;
import core.otReader.workspaces.IContentTabRootObject;

/**
 * Text engine whose window type, location, sync group membership and override fonts can be
 * restored from one delimited data string.
 */
public class TextEngine extends ITextEngine implements IContentTabRootObject, ScrollingResetListener {
    // Fonts overriding the default font settings for this engine, restored from the data string.
    protected otFont mSettingsOverrideFont = null;
    protected otFont mSettingsOverrideGreekFont = null;
    protected otFont mSettingsOverrideHebrewGlyphFont = null;
    protected otFont mSettingsOverrideHebrewUnicodeFont = null;

    @Override
    public void InitFromDataString(otString dataString) {
        otDictionary dataDict = new otDictionary();
        // Entries are split on "|" and each key from its value on ":". Values come back typed, so
        // every read below checks the type, and a missing key or a value of another type counts as
        // absent.
        dataDict.AddKeyValuePairsFromDelimitedString(dataString, "|\0".toCharArray(), ":\0".toCharArray());

        otInt64 docIdObj;
        if (dataDict.GetObjectForKey("DocId\0".toCharArray()) instanceof otInt64)
            docIdObj = (otInt64) dataDict.GetObjectForKey("DocId\0".toCharArray());
        else
            docIdObj = null;

        otInt64 recordObj;
        if (dataDict.GetObjectForKey("Record\0".toCharArray()) instanceof otInt64)
            recordObj = (otInt64) dataDict.GetObjectForKey("Record\0".toCharArray());
        else
            recordObj = null;

        otInt64 offsetObj;
        if (dataDict.GetObjectForKey("Offset\0".toCharArray()) instanceof otInt64)
            offsetObj = (otInt64) dataDict.GetObjectForKey("Offset\0".toCharArray());
        else
            offsetObj = null;

        otString windowType;
        if (dataDict.GetObjectForKey("WindowType\0".toCharArray()) instanceof otString)
            windowType = (otString) dataDict.GetObjectForKey("WindowType\0".toCharArray());
        else
            windowType = null;

        // An empty or missing window type leaves the current window type unchanged.
        if (windowType != null && windowType.Length() > 0)
            SetWindowType(windowType);

        // The location is restored only when all three numbers are present. A partial location is
        // ignored, and the engine stays where it is.
        if (docIdObj != null && recordObj != null && offsetObj != null) {
            otBookLocation loc = otBookLocation.CreateFromPool();
            // The 64-bit values are narrowed to int, so values outside the int range wrap. The
            // argument order is record, offset, then document id.
            loc.SetAbsoluteRecordOffset((int) recordObj.GetValue(), (int) offsetObj.GetValue(), (int) docIdObj.GetValue());

            TextEngineManager.Instance().GoToLocationInEngine(loc, this);
        }

        // This runs on every call, even when no sync keys follow. Groups not listed in this string
        // are dropped, and a string without sync data leaves the engine in no group at all.
        TextEngineManager.Instance().RemoveTextEngineFromAllSyncGroups(this);
        otString leadSyncIdsStr;
        if (dataDict.GetObjectForKey("SyncLeaders\0".toCharArray()) instanceof otString)
            leadSyncIdsStr = (otString) dataDict.GetObjectForKey("SyncLeaders\0".toCharArray());
        else
            leadSyncIdsStr = null;

        otArray<otString> leadSyncIds = null;
        if (leadSyncIdsStr != null)
            leadSyncIds = leadSyncIdsStr.Explode(",\0".toCharArray());

        otString memberSyncIdsStr;
        if (dataDict.GetObjectForKey("SyncMemberIds\0".toCharArray()) instanceof otString)
            memberSyncIdsStr = (otString) dataDict.GetObjectForKey("SyncMemberIds\0".toCharArray());
        else
            memberSyncIdsStr = null;

        otArray<otString> memberSyncIds = null;
        if (memberSyncIdsStr != null)
            memberSyncIds = memberSyncIdsStr.Explode(",\0".toCharArray());

        // Both lists must be present. Member ids without a leaders list add no groups.
        if (memberSyncIds != null && leadSyncIds != null) {
            int len = memberSyncIds.Length();
            for (int s = 0; s < len; s++) {
                otString syncId = memberSyncIds.GetAt(s);
                // A "NONE" entry is a placeholder and joins no group.
                if (!syncId.Equals("NONE\0".toCharArray())) {
                    boolean leader = false;
                    int len2 = leadSyncIds.Length();
                    // The engine leads a group only if that group's id also appears in the leaders
                    // list. The search stops at the first match.
                    for (int j = 0; !leader && j < len2; j++) {
                        otString leadSyncId = leadSyncIds.GetAt(j);
                        if (leadSyncId.Equals(syncId))
                            leader = true;
                    }

                    // The stored id is used as it stands, with no prefix added.
                    TextEngineManager.Instance().AddTextEngineToSyncGroupWithouAddingPrefix(this, syncId, leader, true);
                }
            }
        }

        // Overrides are cleared first, so a font absent from this string does not carry over from
        // an earlier call.
        mSettingsOverrideFont = null;
        mSettingsOverrideGreekFont = null;
        mSettingsOverrideHebrewGlyphFont = null;
        mSettingsOverrideHebrewUnicodeFont = null;

        otString SettingsOverrideFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideFontName\0".toCharArray());
        else
            SettingsOverrideFontName = null;

        otInt64 SettingsOverrideFonSize;
        if (dataDict.GetObjectForKey("SettingsOverrideFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideFonSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideFontSize\0".toCharArray());
        else
            SettingsOverrideFonSize = null;

        // An override is built only when both name and size are present. If either is missing,
        // this engine keeps the default font settings.
        if (SettingsOverrideFontName != null && SettingsOverrideFonSize != null) {
            mSettingsOverrideFont = new otFont();
            mSettingsOverrideFont.SetFace(SettingsOverrideFontName);
            mSettingsOverrideFont.SetSize(SettingsOverrideFonSize.GetValue());
        }

        otString SettingsOverrideGreekFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideGreekFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideGreekFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideGreekFontName\0".toCharArray());
        else
            SettingsOverrideGreekFontName = null;

        otInt64 SettingsOverrideGreekFontSize;
        if (dataDict.GetObjectForKey("SettingsOverrideGreekFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideGreekFontSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideGreekFontSize\0".toCharArray());
        else
            SettingsOverrideGreekFontSize = null;

        if (SettingsOverrideGreekFontName != null && SettingsOverrideGreekFontSize != null) {
            mSettingsOverrideGreekFont = new otFont();
            mSettingsOverrideGreekFont.SetFace(SettingsOverrideGreekFontName);
            mSettingsOverrideGreekFont.SetSize(SettingsOverrideGreekFontSize.GetValue());
        }

        otString SettingsOverrideHebrewGlyphFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideHebrewGlyphFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontName\0".toCharArray());
        else
            SettingsOverrideHebrewGlyphFontName = null;

        otInt64 SettingsOverrideHebrewGlyphFontSize;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontSize\0".toCharArray()) instanceof otInt64)
            SettingsOverrideHebrewGlyphFontSize = (otInt64) dataDict.GetObjectForKey("SettingsOverrideHebrewGlyphFontSize\0".toCharArray());
        else
            SettingsOverrideHebrewGlyphFontSize = null;

        if (SettingsOverrideHebrewGlyphFontName != null && SettingsOverrideHebrewGlyphFontSize != null) {
            mSettingsOverrideHebrewGlyphFont = new otFont();
            mSettingsOverrideHebrewGlyphFont.SetFace(SettingsOverrideHebrewGlyphFontName);
            mSettingsOverrideHebrewGlyphFont.SetSize(SettingsOverrideHebrewGlyphFontSize.GetValue());
        }

        otString SettingsOverrideHebrewUnicodeFontName;
        if (dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontName\0".toCharArray()) instanceof otString)
            SettingsOverrideHebrewUnicodeFontName = (otString) dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontName\0".toCharArray());
        else
            SettingsOverrideHebrewUnicodeFontName = null;

        otInt64 SettingsOverrideHebrewUnicodeFontSizeObj = dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray()) instanceof otInt64 ? (otInt64) dataDict.GetObjectForKey("SettingsOverrideHebrewUnicodeFontSize\0".toCharArray()) : null;

        // Same rule as the other fonts: a Hebrew Unicode override needs both a name and a size.
        if (SettingsOverrideHebrewUnicodeFontName != null && SettingsOverrideHebrewUnicodeFontSizeObj != null) {
            mSettingsOverrideHebrewUnicodeFont = new otFont();
            mSettingsOverrideHebrewUnicodeFont.SetFace(SettingsOverrideHebrewUnicodeFontName);
            mSettingsOverrideHebrewUnicodeFont.SetSize(SettingsOverrideHebrewUnicodeFontSizeObj.GetValue());
        }
    }

}
