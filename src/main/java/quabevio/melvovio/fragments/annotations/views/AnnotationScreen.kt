/*
 * Shows the annotation screens by handing the start route, item index, containing window,
 * navigation controller, close callback and modifier to AnnotationNavigation, which builds the
 * navigation graph. The transition parameters only carry defaults: a 700 ms fade in and fade out,
 * with the pop variants reusing those same lambdas.
 */
package quabevio.melvovio.fragments.annotations.views

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigation

/**
 * If no controller is supplied, rememberNavController creates one and keeps it across
 * recompositions, so the back stack survives redraws but stays inside this composable.
 */
@Composable
fun AnnotationScreen(
    startDestination: String,
    index: Int,
    containingWindowEnum: ContainingWindowEnum,
    controller: NavHostController = rememberNavController(),
    finish: (() -> Unit),
    modifier: Modifier = Modifier,
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? =
        { fadeIn(animationSpec = tween(700)) },
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? =
        { fadeOut(animationSpec = tween(700)) },
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? =
        enterTransition,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? =
        exitTransition
) {

    // The argument order must match AnnotationNavigation's positional parameters.
    AnnotationNavigation(startDestination, index, containingWindowEnum, controller, finish, modifier)
}
