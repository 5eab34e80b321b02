/*
 * Lays out the scrollable body of the note editor: verse reference, rich-text editor, tags, icon,
 * category and created and updated dates, separated by dividers. After that column it shows a
 * label-edit dialog and a download dialog, each driven by a flag on the editor state model. Taps
 * never change screens directly; they go through the navigation callbacks passed to the
 * constructor. Every read of the annotation uses !!, so Content must only run once the state model
 * holds an annotation.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.fragments.annotations.views.common.BasicInfoSection
import quabevio.melvovio.fragments.annotations.views.common.BasicInfoSectionWithIcon
import quabevio.melvovio.fragments.annotations.views.common.BasicVerseReferenceSection
import quabevio.melvovio.fragments.annotations.views.common.CategorySection
import quabevio.melvovio.fragments.annotations.views.common.EditLabel
import quabevio.melvovio.fragments.annotations.views.common.RelatedTagsSection
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.views.common.DownloadAssociatedDocumentDialog

import core.otFoundation.analytics.AnalyticsParam

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import core.otBook.annotations.otManagedAnnotation

/**
 * The outer Column and QuillEditor receive the same scrollState. QuillEditor is given the current
 * values of topBarHeight and topBarOffset, read each time Content recomposes, so it works with the
 * same scroll and top bar geometry as the screen.
 */
class NoteEditorScaffoldContent(
    private val scrollState: ScrollState,
    private val editStateModel: NoteEditorStateModel,
    private val quillStateModel: QuillEditorStateModel,
    private val topBarHeight: MutableState<Float>,
    private val topBarOffset: MutableState<Offset>,
    private val onNavigateToEditTagsScreen: () -> Unit,
    private val onNavigate: (NavKey) -> Unit,
    private val onNavigateToChangeNoteIconScreen: () -> Unit,
    private val onNavigateToChangeCategory: () -> Unit,
) {
    /**
     * paddingValues are the scaffold's insets and are applied before verticalScroll, so the
     * padding stays outside the scrolling content rather than scrolling with it.
     */
    @Composable
    fun Content(paddingValues: PaddingValues) {
       Column(
            Modifier
                .padding(paddingValues)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
           BasicVerseReferenceSection(editStateModel.verseLocation, 1) {
               // The tap is logged before the document is opened in the main view, so the event is
               // recorded even if opening moves focus elsewhere.
               AnalyticsDelegate.logEvent("note_editor", "tap_location")
               editStateModel.openDocumentInMain()
           }

           //------------------------------------------------------------------------------------

           OTHorizontalDivider(modifier = Modifier
               .fillMaxWidth()
               .padding(bottom = 5.dp))

           //------------------------------------------------------------------------------------

           QuillEditor(editStateModel, quillStateModel, scrollState, topBarHeight.value, topBarOffset.value)

           //------------------------------------------------------------------------------------

           // Divider
            OTHorizontalDivider(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp))

            //---------------------------------------------------------------------------------------
            //Related Tags
            RelatedTagsSection(
               editStateModel.annotation!!.otAnnotation.GetTags(),
               onNavigateToEditTagsScreen,
               { tag ->
                    onNavigate(AnnotationScreenNavKey.AnnotationOverviewScreen(tag.GetObjectId(), null, otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID, -1L))
               }
            )

            //------------------------------------------------------------------------------------
            // Divider
            OTHorizontalDivider()

            //---------------------------------------------------------------------------------------
            BasicInfoSectionWithIcon(
               stringResource(R.string.note_icon),
               {
                    // imageDrawable is collected with lifecycle awareness, so the icon recomposes
                    // when the state model publishes a new value; that value is used directly as
                    // the drawable resource id for painterResource.
                    val imageId by editStateModel.annotation!!.imageDrawable.collectAsStateWithLifecycle()
                    Image(
                        painter = painterResource(imageId),
                        contentDescription = null,
                        modifier = Modifier.absolutePadding(left = 25.dp),
                    )
               },
               true) {
               // The icon row only reports the tap; the icon itself is changed on the screen this
               // callback opens.
               onNavigateToChangeNoteIconScreen()
            }

            //---------------------------------------------------------------------------------------
            // Divider
            OTHorizontalDivider()

            //---------------------------------------------------------------------------------------
            // CATEGORY
            CategorySection(editStateModel.annotation!!.otAnnotation.GetCategory()?.getStringAtColumnNamed("name")?.value ?: "Annotations") {
               // The category text shown here falls back to "Annotations" when the note has no
               // category or the category's name column has no value.
               onNavigateToChangeCategory()
            }

            //---------------------------------------------------------------------------------------
            //---------------------------------------------------------------------------------------
            // Divider
            OTHorizontalDivider()

            //---------------------------------------------------------------------------------------
            // CREATED DATE
            val dateFormat = SimpleDateFormat("MMMM d, yyyy 'at' h:mm a", Locale.US)
            // Stored dates are in seconds and Date expects milliseconds, hence the multiply by
            // 1000: a stored 86400 becomes 86,400,000 ms. The text is formatted in US English
            // using the device's default time zone. remember has no keys, so the created date is
            // formatted once and kept across recompositions.
            val formattedCreatedDate = remember {
                dateFormat.format(
                    Date(
                        editStateModel.annotation!!.otAnnotation.getInt64AtColumnNamed("created_date")
                                * 1000L
                    )
                )
            }
            // The created date uses the annotations_created string as its label and shows the
            // formatted text from above.
            BasicInfoSection(stringResource(R.string.annotations_created), formattedCreatedDate)

            //------------------------------------------------------------------------------------
            // Divider
            OTHorizontalDivider()

            //---------------------------------------------------------------------------------------
            // MODIFIED DATE
            val formattedModifiedDate = dateFormat.format(
                Date(editStateModel.annotation!!.otAnnotation.getInt64AtColumnNamed("modified_date") * 1000L)
            )
            // Unlike the created date, the modified date is not remembered, so it is reformatted
            // on every recomposition and shows the latest stored value.
            BasicInfoSection(stringResource(R.string.updated), formattedModifiedDate)

            //------------------------------------------------------------------------------------
            // Divider
            OTHorizontalDivider()
        }

          // These dialogs sit outside the scrolling Column, so they do not scroll with the content
          // and appear only while their flag on the state model is set.
          if (editStateModel.showEditLabelDialog) {
               // A note without a label opens the dialog with an empty string.
               val labelTitle = editStateModel.annotation!!.otAnnotation.GetLabel()?.value ?: ""
               EditLabel(
                  label = labelTitle,
                  onChangeLabel = { newLabelTitle ->
                      editStateModel.updateShowEditLabelDialog(false)
                      if (newLabelTitle.isNotBlank()) {
                          // Both callbacks clear the dialog flag first. Blank or whitespace-only
                          // input closes the dialog without changing the label and without
                          // logging. Input that is not blank updates the label and then logs
                          // changed=true.
                          editStateModel.updateAnnotationLabel(newLabelTitle)
                          // Cancelling logs the same event name with changed=false, so both ways
                          // of leaving the dialog can be told apart by this parameter.
                          AnalyticsDelegate.logEvent(
                              "note_editor",
                              "exit_editing_title",
                              AnalyticsParam("changed", true)
                          )
                      }
                  },
                  onCancel = {
                      editStateModel.updateShowEditLabelDialog(false)
                      AnalyticsDelegate.logEvent(
                          "note_editor",
                          "exit_editing_title",
                          AnalyticsParam("changed", false)
                      )
                  }
              )
          }

          //---------------------------------------------------------------------------------------
           if (editStateModel.showDownloadDialog) {
               // resourceName is null when the note has no associated document. The download
               // callback only starts downloadAssocDocument; only hideDialog clears the flag here.
               DownloadAssociatedDocumentDialog (
                  resourceName = editStateModel.annotation!!.associatedDoc?.GetTitle(),
                  onDownloadDocument = { editStateModel.downloadAssocDocument() },
                  hideDialog = { editStateModel.updateShowDownloadDialog(false) }
                )
           }
    }
}
