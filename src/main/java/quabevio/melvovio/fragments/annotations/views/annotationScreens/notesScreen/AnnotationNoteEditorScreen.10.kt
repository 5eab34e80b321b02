package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toCSSHex
import quabevio.melvovio.util.ReadingModeUtils

/**
 * Hosts the Quill editor in a WebView. JavaScript must stay enabled because every editor command
 * is sent as a script string.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun QuillEditor(
    editStateModel: NoteEditorStateModel,
    quillStateModel: QuillEditorStateModel,
    lazyListState: ScrollState,
    charCount: Float,
    charMax: Long,
    //themes
    bgColor: Color = QuabeVioTheme.colors.otTertiaryBackground,
    caretColor: Color = QuabeVioTheme.colors.otMainForeground,
    textColor: Color = QuabeVioTheme.colors.otMainForeground,
    verseLinkColor: Color = QuabeVioTheme.colors.otAccentColor
) {
    val containerHeightFloat = quillStateModel.containerHeight

    val darkTheme by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
    val themeId = darkTheme.id

    val enabled = editStateModel.editorIsFocused
    // The content lambdas read this holder, so they always see the latest focus state without
    // being recreated.
    val enabledState = rememberUpdatedState(enabled)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val rootView = LocalView.current
    val hostActivity = remember(context) { findActivity(context) }

    // Touch tracking state handed to the editor content
    val lastTouchX = remember { mutableStateOf(0f) }
    val lastTouchY = remember { mutableStateOf(0f) }
    val downX = remember { mutableStateOf(0f) }
    val isTracking = remember { mutableStateOf(false) }
    // The slop is remembered once and is not refreshed if the context changes.
    val touchSlop = remember { ViewConfiguration.get(context).scaledTouchSlop.toFloat() }

    // WebView hosting the Quill editor
    val webView = remember { mutableStateOf<WebView?>(null) }

    // Runs again whenever focus flips. On SDK 34 and up, stylus auto-handwriting is turned on only
    // while the editor is focused. It is set on every view level from this view up to the decor
    // view, plus the WebView.
    LaunchedEffect(rootView, hostActivity, enabled) {
        if (Build.VERSION.SDK_INT >= 34) {
            val editorIsFocused = editStateModel.editorIsFocused
            rootView.setAutoHandwritingEnabled(editorIsFocused)
            rootView.rootView?.setAutoHandwritingEnabled(editorIsFocused)
            hostActivity?.window?.decorView?.setAutoHandwritingEnabled(editorIsFocused)
            webView.value?.setAutoHandwritingEnabled(editorIsFocused)
        }

        if (editStateModel.editorIsFocused) {
            // Quill is enabled before focus is requested. On blur the order is reversed, so focus
            // is dropped before editing is disabled.
            quillStateModel.quillJavascriptInterface.callJSMethod("quill.enable(); quill.focus(); editorFocused();")
        } else {
            quillStateModel.quillJavascriptInterface.callJSMethod("blurFocus(); quill.disable();")

            webView.value?.let {
                // Lets the parent intercept touches again, so outer scrolling works while the
                // editor is unfocused.
                it.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    // These hold the last colours sent to Quill. They start equal to the current theme, so the
    // first effect run sends no setTheme call.
    val bgColorCssHex = remember { mutableStateOf(bgColor.toCSSHex()) }
    val caretColorCssHex = remember { mutableStateOf(caretColor.toCSSHex()) }
    val textColorCssHex = remember { mutableStateOf(textColor.toCSSHex()) }
    val verseLinkColorCssHex = remember { mutableStateOf(verseLinkColor.toCSSHex()) }

    LaunchedEffect(bgColor, caretColor, textColor, verseLinkColorCssHex, themeId) {
        val newBg = bgColor.toCSSHex()
        val newCaret = caretColor.toCSSHex()
        val newText = textColor.toCSSHex()
        val newVerseLink = verseLinkColor.toCSSHex()

        if (newBg != bgColorCssHex.value ||
            newCaret != caretColorCssHex.value ||
            newText != textColorCssHex.value ||
            newVerseLink != verseLinkColorCssHex.value
        ) {
            bgColorCssHex.value = newBg
            caretColorCssHex.value = newCaret
            textColorCssHex.value = newText
            verseLinkColorCssHex.value = newVerseLink

            // Produces setTheme("<bg>", "<caret>", "<text>", "<link>", themeId); with the four
            // colours quoted and themeId left as a bare number.
            val jsCall = buildString {
                append("setTheme(")
                append("\"${bgColorCssHex.value}\", ")
                append("\"${caretColorCssHex.value}\", ")
                append("\"${textColorCssHex.value}\", ")
                append("\"${verseLinkColorCssHex.value}\", ")
                append("$themeId")
                append(");")
            }

            quillStateModel.quillJavascriptInterface.callJSMethod(jsCall)
        }
    }

    // Skipped until Quill is initialized. The container height is recomputed only after the new
    // base size has been applied.
    LaunchedEffect(editStateModel.baseSize) {
        if (quillStateModel.quillInitialized) {
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setBaseSize(${editStateModel.baseSize});"
            ) {
                quillStateModel.quillJavascriptInterface.callJSMethod(
                    "setContainerHeight();"
                )
            }
        }
    }

    LaunchedEffect(editStateModel.fontFamilyEnum) {
        if (quillStateModel.quillInitialized) {
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setFontFamily(\"${editStateModel.fontFamilyEnum.fontName}\");"
            )
        }
    }

    BoxWithConstraints {
        quillEditorContent(
            editStateModel,
            quillStateModel,
            themeId,
            enabledState,
            bgColor,
            containerHeightFloat,
            scope,
            lazyListState,
            charCount,
            charMax,
            webView,
            bgColorCssHex,
            caretColorCssHex,
            textColorCssHex,
            verseLinkColorCssHex,
            isTracking,
            lastTouchY,
            downX,
            lastTouchX,
            touchSlop
        )
    }
}
