package quabevio.melvovio.databaseOptimization.events

import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum

/**
 * Posted on KeyBoardEventBus when the optimization screen closes, with the user's choice.
 */
class DatabaseOptimizationFinished(val state: DatabaseOptimizationFinishedActionsEnum)
