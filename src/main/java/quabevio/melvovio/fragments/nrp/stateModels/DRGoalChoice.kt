/*
 * Three goal choices, where None is a separate value from the explicit NoGoal.
 */
package quabevio.melvovio.fragments.nrp.stateModels

enum class DRGoalChoice {
    None,
    NoGoal,
    SetGoal
}
