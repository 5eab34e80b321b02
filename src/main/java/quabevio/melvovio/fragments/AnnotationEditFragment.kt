/*
 * Wraps the Compose annotation screens in a fragment. onCreate turns the arguments into a start
 * key for the edit screen. onCreateView hosts AnnotationNavigation in a ComposeView whose back
 * stack begins at that key: keys are pushed on navigate and popped on back. When only the first
 * key is left, back pops the fragment from its container. A static field tracks the latest created
 * instance for callers that need the open editor, and the handler opens verse links in the reader.
 */
package quabevio.melvovio.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.activities.QuabeVioActivity
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigation
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import core.otBook.util.otBookLocation

/**
 * The annotation editor as a legacy fragment, for the hosts that push fragments (popups, the
 * fragment activity, containers). Its arguments: "AnnotationId" (-1 makes a new one at the
 * reader's verse), "AnnotationType" ("Note", "Bookmark", "Highlight") and "WindowID". It shows
 * the annotation screens' edit screen.
 */
class AnnotationEditFragment : OTFragment() {

    /**
     * Messages from the note's views: what = 1 carries a verse link's location in obj, which the
     * reader then opens. 2 (copy) and 3 (cut) come after the clipboard is already set.
     */
    @JvmField
    val mHandler: Handler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 1) {
            // as? gives null for any other kind of obj, so such a message is ignored instead of
            // throwing.
            val location = message.obj as? otBookLocation
            val context = context
            // The fragment may be detached by the time the message runs, leaving context null.
            if (location != null && context != null) {
                QuabeVioActivity.popToRootAndChangeLocation(context, location, null)
            }
        }
        // Returning true marks every message as handled, including 2, 3 and unknown codes.
        true
    }

    private var annotationWindowId = 1
    private var startNavKey: AnnotationScreenNavKey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared in onDestroy only if it still points here, so a newer editor created before an
        // older one is destroyed stays registered.
        instance = this
        val args = arguments ?: Bundle()
        // Without arguments this falls back to window 1, an id of -1 and the note type, which
        // opens a new note.
        annotationWindowId = args.getInt("WindowID", 1)
        val annotationId = args.getLong("AnnotationId", -1L)
        // Any other or missing type string becomes a note; for example, "Bookmark" maps to the
        // BOOKMARKS core number, converted to Int.
        val typeId = when (args.getString("AnnotationType")) {
            "Bookmark" -> AnnotationTypeEnum.BOOKMARKS.coreEnumInt
            "Highlight" -> AnnotationTypeEnum.HIGHLIGHTS.coreEnumInt
            else -> AnnotationTypeEnum.NOTES.coreEnumInt
        }.toInt()
        // An id of -1 makes the edit screen create an annotation at the reader's verse in this
        // window; any other id edits that existing annotation.
        startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
            annotationId,
            typeId,
            optCreationEnum = if (annotationId == -1L) AnnotationCreationEnum.VERSE_CREATION else AnnotationCreationEnum.NO_CREATION,
            optCreatingFromWindow = annotationWindowId.toLong()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val key: NavKey = startNavKey ?: AnnotationScreenNavKey.AnnotationOverviewScreen()
        // Shown in a popup or dialog, the screens get POPUP; otherwise they get ACTIVITY.
        val containingWindow = if (inPopup() || inDialog()) ContainingWindowEnum.POPUP else ContainingWindowEnum.ACTIVITY
        mRootView = ComposeView(inflater.context).apply {
            setContent {
                QuabeVioTheme {
                    // remember keeps the stack across recompositions of this view, but a rebuilt
                    // view starts again at key.
                    val backStack = remember { mutableStateListOf(key) }
                    AnnotationNavigation(
                        annotationWindowId,
                        containingWindow,
                        backStack = backStack,
                        onNavigate = { navKey: NavKey -> backStack.add(navKey) },
                        onBack = {
                            if (backStack.size <= 1) {
                                // Back on the first screen removes the whole fragment; without a
                                // container, nothing happens.
                                getContainer()?.pop(this@AnnotationEditFragment)
                            } else {
                                backStack.removeLastOrNull()
                            }
                        }
                    )
                }
            }
        }
        return mRootView
    }

    override fun onBackPressed() {
        // Pops the fragment whatever screen the inner back stack is showing.
        getContainer()?.pop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) {
            instance = null
        }
    }

    companion object {
        private var instance: AnnotationEditFragment? = null

        /** The editor now open; null when none is. */
        @JvmStatic
        fun getInstance(): AnnotationEditFragment? = instance
    }
}
