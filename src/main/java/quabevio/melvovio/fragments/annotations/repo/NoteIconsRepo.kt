/*
 * Maps note icons between three forms: the core string stored in an annotation's "icon" column,
 * Android drawable resource names, and resource ids. getAllNoteIcons builds the picker grid of
 * icon and colour pairs. changeIcon writes a chosen icon's core name back and asks for a redraw.
 * The lookup methods fall back to the default note drawable when there is no annotation or no
 * matching resource.
 */
package quabevio.melvovio.fragments.annotations.repo

import android.annotation.SuppressLint
import android.content.Context
import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteIcon
import quabevio.melvovio.util.ImageUtils
import core.otFoundation.application.otNotificationCenter
import unnamed.TextString
import unnamed.AnnotationRecord
import java.util.Locale

object NoteIconsRepo {

    /**
     * Colour suffixes combined with every entry of icons in getAllNoteIcons; their order is the
     * order of the entries within each row.
     */
    private val colors = arrayOf("", "_blue", "_gold", "_green", "_pink", "_red", "_silver")
    private val icons = arrayOf(
        "_Default",
        "_Checkmark",
        "_Conversation",
        "_Favorite",
        "_Idea",
        "_Info",
        "_Notepad",
        "_Pointer",
        "_Pulpit",
        "_pushpin",
        "_Question",
        "_Speech",
        "_Star"
    )

    /**
     * A null annotation does nothing. Otherwise the record is saved before
     * "RefreshRenderedAnnotation" is posted, so listeners redraw from the saved value.
     */
    fun changeIcon(otAnnotation: AnnotationRecord?, newIcon: NoteIcon) {
        val coreIconStr = newIcon.corePngString
        otAnnotation?.let {
            // The stored name uses lowercase "pushpin", matching the "_pushpin" spelling in icons.
            val saveStr = if (coreIconStr.contains("Pushpin")) coreIconStr.replace("Pushpin", "pushpin") else coreIconStr
            it.putStringAtColumnNamed("icon", TextString(saveStr))
            it.Save()
            otNotificationCenter.Instance()
                .PostNotification(it, "RefreshRenderedAnnotation", it)
        }
    }

    /**
     * Returns one inner list per icon, each holding one NoteIcon per colour, which gives 13 lists
     * of 7. For "_Checkmark" with "_blue" the pair is "annotation_checkmark_blue_note_icon" and
     * "Annotation_Inline_Checkmark_blue_Note_Icon.png".
     */
    fun getAllNoteIcons(): List<List<NoteIcon>> {
        val allIconList = mutableListOf<List<NoteIcon>>()
        icons.forEach { icon ->
            val iconList = mutableListOf<NoteIcon>()
            colors.forEach { color ->
                val androidFile = "annotation${icon.lowercase(Locale.ROOT)}${color}_note_icon"
                val coreFile = "Annotation_Inline${icon}${color}_Note_Icon.png"
                iconList.add(
                    NoteIcon(androidFile, coreFile)
                )
            }
            allIconList.add(iconList)
        }
        return allIconList
    }

    fun getCurrentIconDrawableName(otAnnotation: AnnotationRecord?): String {
        return otAnnotation?.getIconName(2)?.value
            ?: "Annotation_Inline_Default_Note_Icon.png"
    }

    fun getIconDrawableFromOtAnnotation(
        otAnnotation: AnnotationRecord?
    ): Int {
        otAnnotation?.let {
            return ImageUtils.getResourceForAnnotation(
                it.getAnnotationTypeId(),
                it.getIconName(1).value
            )
        }
        return R.drawable.annotation_default_note_icon
    }

    @SuppressLint("DiscouragedApi")
    fun getIconResFromIconDrawableString(
        iconStr: String?,
        annotationTypeId: Int,
        context: Context
    ): Int {
        val defaultIcon = R.drawable.annotation_default_note_icon
        // getIdentifier returns 0 for a name with no matching resource, so a missing drawable
        // falls back to the default icon.
        if (annotationTypeId == 1 && iconStr != null) {
            val resourceId: Int = context.resources.getIdentifier(
                iconStr,
                "drawable",
                context.packageName
            )
            // Ensure we return a valid resource
            return if (resourceId == 0) {
                defaultIcon
            } else {
                resourceId
            }
        } else if (annotationTypeId == 4096) {
            return R.drawable.book_ribbons_icon
        } else if (annotationTypeId == 16) {
            return R.drawable.my_highlights
        } else if (annotationTypeId == 256) {
            return R.drawable.my_bookmarks_icon
        }
        // Reached for any type id not listed above, and for type 1 when the name is null.
        return defaultIcon
    }
}
