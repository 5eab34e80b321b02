/*
 * Packs two unrelated single-argument callbacks into one class. The private primary constructor is
 * reached only through two public constructors: one fixes kind at 0 and fills a LazyGridScope with
 * video items, the other fixes it at 1 and takes a Long for an animation step. Every field except
 * scale is stored loosely typed and recast in invoke, so the same slots hold different types
 * depending on kind.
 */
package unnamed

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum

/**
 * Single-argument lambda whose body is chosen by [kind]: 0 fills the library video grid,
 * 1 runs an animation frame step.
 */
class VideoGridContentLambda private constructor(
    val kind: Int,
    val items: Any?,
    val state: Any?,
    val scale: Float,
    val viewMode: Any?,
    val onItemClick: ((Any?) -> Any)?
) : (Any?) -> Any? {
    /**
     * In the kind 0 constructor, viewMode holds a LibraryViewModeEnum and state a
     * SnapshotStateList.
     */
    constructor(items: List<*>, state: androidx.compose.runtime.snapshots.SnapshotStateList<*>, scale: Float, viewMode: LibraryViewModeEnum, onItemClick: (Any?) -> Any) : this(0, items, state, scale, viewMode, onItemClick)
    /**
     * The kind 1 constructor takes scale before state. The Animation lands in state and the
     * AnimationState in viewMode, so those field names do not describe their contents for this
     * kind.
     */
    constructor(items: kotlin.jvm.internal.Ref.ObjectRef<*>, scale: Float, state: androidx.compose.animation.core.Animation<*, *>, viewMode: androidx.compose.animation.core.AnimationState<*, *>, onItemClick: (Any?) -> Any) : this(1, items, state, scale, viewMode, onItemClick)

    /**
     * Only the two public constructors set kind, so it is always 0 or 1, and the else branch
     * serves kind 1.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val items = items as List<CollectionEntity>
            val state = state as androidx.compose.runtime.snapshots.SnapshotStateList<Boolean>
            val viewMode = viewMode as LibraryViewModeEnum
            // onItemClick is stored as (Any?) -> Any and recast here to (TrackItem) -> Unit. The
            // cast is unchecked: only that it is a one-argument function is tested, not its
            // parameter type.
            val onItemClick = onItemClick as (TrackItem) -> Unit
            val value = value as androidx.compose.foundation.lazy.grid.LazyGridScope
            quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.buildVideoGridItems(items, state, scale, viewMode, onItemClick, value)
        }
        else -> {
            val items = items as kotlin.jvm.internal.Ref.ObjectRef<*>
            val state = state as androidx.compose.animation.core.Animation<*, *>
            val viewMode = viewMode as androidx.compose.animation.core.AnimationState<*, *>
            // value must be a boxed Long. The captured items, scale, state, viewMode and
            // onItemClick are passed first, then value.
            val value = value as Long
            callLibraryLambda("androidx.compose.animation.core.SuspendAnimationKt", "animate\$lambda\$6", items, scale, state, viewMode, onItemClick, value)
        }
    }
}
