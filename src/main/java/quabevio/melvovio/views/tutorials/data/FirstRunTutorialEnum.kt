package quabevio.melvovio.views.tutorials.data

/**
 * Which first-run tutorial the main screen walks through: the basic one, or the one for the
 * interest chosen at first run (reading or studying the Bible). totalSteps counts the base
 * tutorial's three steps plus the interest's own (step 4 for reading, steps 4 and 5 for studying).
 */
enum class FirstRunTutorialEnum(val totalSteps: Int) {
    BaseTutorial(3),
    ReadingTheBibleTutorial(4),
    StudyingTheBibleTutorial(5),
}
