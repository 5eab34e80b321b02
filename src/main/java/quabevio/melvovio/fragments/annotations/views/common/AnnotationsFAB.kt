/*
 * Draws the add button for the annotation pages: a main button that expands into smaller buttons
 * for adding a note or a category, plus a standalone single add button. AnnotationsFAB reads the
 * annotation type and the open or closed state from AnnotationsFABStateModel and passes them down
 * to Options. Options stacks the secondary buttons above ShowOptionsButton and shows them only
 * while the state is Enabled. Every state change goes back through the model's updateState
 * callback, and these composables keep no expand state of their own. The icon rotation eases
 * toward the angle that the current state supplies.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.R
import androidx.compose.ui.res.stringResource
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStatesEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The angle is animated over 500 ms toward model.state.rotate, so each toggle turns the icon
 * smoothly rather than snapping. Nothing is drawn at all while the model's type is RIBBONS or
 * TAGS.
 */
@Composable
fun AnnotationsFAB(
    model : AnnotationsFABStateModel,
    // navigation to the add pages
    addCategory: () -> Unit,
    addNote: () -> Unit
){
    /*
        When the FAB is clicked we need to rotate it. This is done using
        the angle state
     */
    val angle : Float by animateFloatAsState(
        targetValue = model.state.rotate,
        label = "fab_icon_rotate_angle",
        animationSpec = tween(500)
    )

    /*
    Puts the options button in the bottom right and let's the options
    go up from left to right
*/
    Box(contentAlignment = Alignment.TopStart) {
        // No FAB on the ribbons and tags pages
        if (model.annotationTypeEnum != AnnotationTypeEnum.RIBBONS &&
            model.annotationTypeEnum != AnnotationTypeEnum.TAGS
        ) {
            // Show expanding FAB
            Options(
                // only show note when on notes page
                showAddNotes = model.annotationTypeEnum == AnnotationTypeEnum.NOTES,
                angle = angle,
                state = model.state,
                setNotesState = model.updateState,
                addCategory =  addCategory ,
                addNote = addNote
            )
        }
    }
}

/**
 * A single add button with no expand state: a click runs onClick directly. It reuses the
 * add-category icon and colours.
 */
@Composable
fun BasicAddFloatingButton(
    onClick: () -> Unit
) {
    // The column fills all the space it is given, with its content aligned to the bottom end, so
    // the button sits 15 dp from the bottom-right corner.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(end = 15.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End
    ) {
        FloatingActionButton(
            onClick = onClick,
            containerColor = QuabeVioTheme.colors.otAccentColor
        ) {
            // The content description is null here, so screen readers get no spoken label for this
            // icon.
            Icon(
                painter = painterResource(id = QuabeVioTheme.icons.otAddCategoryIcon),
                contentDescription = null,
                modifier = Modifier.padding( 15.dp),
                tint = QuabeVioTheme.colors.addCategoryIconColor
            )
        }
    }
}

/**
 * A 40 dp circular secondary button for adding a category. The caller passes a callback that
 * already closes the menu.
 */
@Composable
private fun AddCategoryButton(addCategory: () -> Unit) {
    Surface(
        modifier = Modifier.padding(horizontal = 3.dp, vertical = 0.dp),
        shape = CircleShape,
        color = QuabeVioTheme.colors.otFABSecondaryButtonColor,
        shadowElevation = 3.dp
    ) {
        // The clickable modifier comes before the size and padding, so the whole 40 dp circle is
        // tappable, including the 8 dp ring around the icon.
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otAddCategoryIcon),
            contentDescription = null,
            modifier = Modifier
                .clickable { addCategory() }
                .height(40.dp)
                .width(40.dp)
                .padding(8.dp),
            tint = QuabeVioTheme.colors.addCategoryIconColor
        )
    }
}

/**
 * Same layout as AddCategoryButton, but with the note icon and colour and a localized content
 * description.
 */
@Composable
private fun AddNoteButton(addNote: () -> Unit) {
    Surface(
        modifier = Modifier.padding(horizontal = 3.dp, vertical = 0.dp),
        shape = CircleShape,
        color = QuabeVioTheme.colors.otFABSecondaryButtonColor,
        shadowElevation = 3.dp
    ) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otAddNoteIcon),
            contentDescription = stringResource(R.string.add_note),
            modifier = Modifier
                .clickable { addNote() }
                .height(40.dp)
                .width(40.dp)
                .padding(8.dp),
            tint = QuabeVioTheme.colors.addNoteIconColor
        )
    }
}

/**
 * The outer column fills the space at the bottom end with 15 dp end padding, and the inner columns
 * stack the options upward above the toggle button.
 */
@Composable
private fun Options(
    showAddNotes: Boolean,
    angle: Float,
    state: AnnotationsFABStatesEnum,
    setNotesState: (AnnotationsFABStatesEnum) -> Unit,
    addCategory: () -> Unit,
    addNote: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(end = 15.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End
    ) {

        // Column to allow for the options to go up
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Add the options with animation
            AnimatedVisibility(
                visible = state == AnnotationsFABStatesEnum.Enabled,
            ) {

                // Column to allow for the options to go up
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The note option appears only when the caller reports the NOTES page. On
                    // every other page only the category option is shown.
                    if (showAddNotes) {
                        // A padding-only Spacer takes its padding as its size, so this adds 3 dp
                        // of space above the note button.
                        Spacer(modifier = Modifier.padding(top = 3.dp))
                        // The callback navigates first and then sets the state to Disabled, so the
                        // menu is already collapsed when the user comes back.
                        AddNoteButton(
                            addNote = {
                                addNote()
                                setNotesState(AnnotationsFABStatesEnum.Disabled)
                            }
                        )
                    }
                    // Vertical padding of 6 dp on each side makes a 12 dp gap.
                    Spacer(modifier = Modifier.padding( horizontal = 0.dp, vertical = 6.dp))
                    // Like the note option, this navigates and then collapses the menu.
                    AddCategoryButton(
                        addCategory = {
                            addCategory()
                            setNotesState(AnnotationsFABStatesEnum.Disabled)
                        }
                    )
                    Spacer(modifier = Modifier.padding( horizontal = 0.dp, vertical = 6.dp))
                }
            }
        }

        // The toggle is placed after the option column, so it stays at the bottom while the
        // options animate in above it.
        ShowOptionsButton(
            state = state,
            setNotesState = setNotesState,
            angle =  angle
        )
    }
}

/**
 * Toggles the menu by sending the opposite state through setNotesState. The icon spins using the
 * angle worked out in AnnotationsFAB.
 */
@Composable
private fun ShowOptionsButton(
    state: AnnotationsFABStatesEnum,
    setNotesState: (AnnotationsFABStatesEnum) -> Unit,
    angle: Float
) {
    FloatingActionButton(
        onClick = {
            if (state == AnnotationsFABStatesEnum.Disabled) {
                // A closed menu opens.
                setNotesState(AnnotationsFABStatesEnum.Enabled)
            } else {
                // Any state other than Disabled closes the menu.
                setNotesState(AnnotationsFABStatesEnum.Disabled)
            }
        },
        containerColor = QuabeVioTheme.colors.otAccentColor
    ) {
        // The plus icon rotates by the animated angle. Its white tint is fixed and does not follow
        // the theme.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "add note or category",
            modifier = Modifier.rotate(angle),
            tint = Color.White
        )
    }
}
