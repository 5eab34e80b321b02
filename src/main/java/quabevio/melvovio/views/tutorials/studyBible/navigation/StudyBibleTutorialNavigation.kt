/*
 * Hosts the study Bible tutorial flow, which is shown only while a shared product id flow holds
 * something other than -1. Setting that flow to a product id starts a navigation host at the
 * welcome popup. From there, the user either moves into the step-by-step tutorial, which replaces
 * the popup on the back stack, or closes the flow. Every exit pops the back stack and calls
 * onFinished, which resets the flow to -1 and so removes the host.
 */
package quabevio.melvovio.views.tutorials.studyBible.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.MutableStateFlow

import quabevio.melvovio.views.tutorials.studyBible.StudyBibleTutorial
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleWelcomePopup
import quabevio.melvovio.views.tutorials.studyBible.viewModels.StudyBibleWelcomePopupViewModel
import quabevio.melvovio.views.tutorials.studyBible.viewModels.StudyBibleWelcomePopupViewModelFactory

/**
 * -1 means no tutorial is open. Any other value is taken as the product id whose tutorial should
 * open. Any code can write it, since it is a public mutable top-level flow.
 */
val STUDY_BIBLE_TUTORIAL_PRODUCT_ID = MutableStateFlow(-1L)

@Composable
fun StudyBibleTutorial() {
    val productId = STUDY_BIBLE_TUTORIAL_PRODUCT_ID.collectAsStateWithLifecycle()

    // When the id returns to -1 the NavHost leaves composition and its remembered controller is
    // dropped. A later id therefore starts fresh at the welcome popup.
    if (productId.value != -1L) {
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = StudyBibleTutorialRoutes.WelcomePopup.route
        ) {
            studyBibleTutorial(
                productId = productId.value,
                navController = navController,
                onFinished = {
                    STUDY_BIBLE_TUTORIAL_PRODUCT_ID.value = -1L
                }
            )
        }
    }
}

/**
 * Registers both destinations on the caller's graph. The host starts at the welcome popup route,
 * so the full tutorial is reached only by navigating from that popup.
 */
fun NavGraphBuilder.studyBibleTutorial(
    productId: Long,
    navController: NavHostController,
    onFinished: () -> Unit
) {
    studyBibleWelcomePopup(productId = productId, navController = navController, onFinished = onFinished)
    studyBibleFullTutorial(navController = navController, onFinished = onFinished)
}

private fun NavGraphBuilder.studyBibleFullTutorial(
    navController: NavHostController,
    onFinished: () -> Unit
) {
    this.composable(route = StudyBibleTutorialRoutes.Tutorial.route) {
        // When the steps end, the tutorial pops its own back-stack entry first and then resets the
        // shared id through onFinished.
        StudyBibleTutorial(
            onDone = {
                navController.popBackStack()
                onFinished()
            }
        )
    }
}

/** The welcome popup fades in. */
fun welcomePopupEnterTransitionDefaultNoCaching(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = fadeIn()

/** The welcome popup fades out. */
fun welcomePopupExitTransitionDefaultNoCaching(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = fadeOut()

private fun NavGraphBuilder.studyBibleWelcomePopup(
    productId: Long,
    navController: NavHostController,
    onFinished: () -> Unit
) {
    this.composable(
        route = StudyBibleTutorialRoutes.WelcomePopup.route + "",
        enterTransition = { welcomePopupEnterTransitionDefaultNoCaching(this) },
        exitTransition = { welcomePopupExitTransitionDefaultNoCaching(this) }
    ) {
        // The view model is keyed by the product id string. A different product therefore gets its
        // own instance built by its own factory, instead of reusing one created for an earlier id.
        val model = viewModel<StudyBibleWelcomePopupViewModel>(key = productId.toString(), factory = StudyBibleWelcomePopupViewModelFactory(productId))
            .welcomeStateModel
            .collectAsStateWithLifecycle()
            .value

        // With no study Bible in the state, the popup closes itself. LaunchedEffect(Unit) makes
        // the pop and onFinished run once, not on every recomposition.
        if (model.studyBible == null) {
            LaunchedEffect(Unit) {
                navController.popBackStack()
                onFinished()
            }
        } else {
            // This is null until tutorialsShown emits a value, and after that it is true only when
            // the emitted collection is empty.
            val previousTutorialsShown = model.tutorialsShown
                .collectAsStateWithLifecycle(initialValue = null)
                .value
                ?.isEmpty()

            // onWelcomePopupShown is called before the choice is checked, so it runs whether the
            // user starts the tutorial or declines it.
            StudyBibleWelcomePopup(
                studyBible = model.studyBible,
                shouldShowFullTutorial = previousTutorialsShown,
                shouldStartTutorial = { runTutorial ->
                    model.onWelcomePopupShown()

                    if (runTutorial) {
                        // popUpTo with inclusive set removes the welcome popup entry, so pressing
                        // back in the tutorial does not return to the popup.
                        navController.navigate(StudyBibleTutorialRoutes.Tutorial.route) {
                            popUpTo(StudyBibleTutorialRoutes.WelcomePopup.route) {
                                inclusive = true
                            }
                        }
                    } else {
                        navController.popBackStack()
                        onFinished()
                    }
                }
            )
        }
    }
}
