package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import quabevio.melvovio.fragments.library.models.Resource2

private fun invokeCallback1(action: () -> Unit) = action()

/**
 * The resource is always paired with code 1; the code's meaning lies with whoever supplied
 * onResource.
 */
private fun invokeWithCodeOne(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 1)
}

/**
 * Same as invokeWithCodeOne but always passes 2, so receivers can tell the two call sites apart
 * only by this number.
 */
private fun invokeWithCodeTwo(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 2)
}

/**
 * Passes 1, exactly as invokeWithCodeOne does.
 */
private fun invokeWithCodeOneAlt(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 1)
}

private fun resourceCallback1(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback2(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback2(action: () -> Unit) = action()

private fun resourceCallback3(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback4(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun sendTrue1(onValue: (Boolean) -> Unit) {
    onValue(true)
}

private fun sendTrue2(onValue: (Boolean) -> Unit) {
    onValue(true)
}

private fun setStateTrue(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceCallback5(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback6(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun notifyFalseThenResource(
    onValue: (Boolean) -> Unit,
    onResource: (Resource2) -> Unit,
    resource: Resource2
) {
    // The false value is sent before the resource callback, so any state that value controls is
    // already updated when the resource handler runs.
    onValue(false)
    onResource(resource)
}

private fun resourceCallback7(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun setStateFromParam(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    setBooleanState(state, value)
}

private fun showRestoreTutorialOrNotify(
    skipTutorial: Boolean,
    index: Int,
    resource: Resource2,
    onResource: ((Resource2) -> Unit)?
) {
    // Only a non-zero index without skipTutorial sets the tutorial flag, and then the callback is
    // not called; index 0 or skipTutorial true goes straight to the callback instead. The caller
    // must pass an index, since no default is given.
    if (!skipTutorial && index > 0) {
        resource.showRestoreLibraryItemTutorial = true
    } else {
        // A null callback makes this branch do nothing, so the resource is left unchanged and no
        // one is notified.
        onResource?.invoke(resource)
    }
}

private fun resourceCallback8(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback9(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn1(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

/**
 * Returns whatever label the callback builds; nothing is cached between calls.
 */
private fun resourceLabel(onResource: (Resource2) -> String, resource: Resource2): String = onResource(resource)

private fun resourceCallback10(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback3(action: () -> Unit) = action()

private fun resourceCallback11(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback12(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback13(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn2(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

/**
 * The value is returned unchanged; no range or rounding is applied here.
 */
private fun resourceValue1(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

private fun invokeThenResource(
    action: () -> Unit,
    onResource: (Resource2) -> Unit,
    resource: Resource2
) {
    // The action runs first and the resource callback second; if the action throws, the resource
    // callback is never reached.
    action()
    onResource(resource)
}

private fun resourceCallback14(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback4(action: () -> Unit) = action()

private fun resourceCallback15(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback16(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback17(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback18(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn3(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceValue2(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

private fun resourceCallback19(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback5(action: () -> Unit) = action()

private fun resourceCallback20(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback21(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback22(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn4(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceCallback23(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback6(action: () -> Unit) = action()

private fun resourceCallback24(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback25(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback26(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback27(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn5(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceValue3(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

/**
 * The only helper here that writes false without taking a value parameter.
 */
private fun disableState(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, false)
}

private fun resourceCallback28(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback29(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback30(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback31(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback32(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback33(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback34(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn6(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

/**
 * A read during composition subscribes the caller to later writes made through setBooleanState.
 */
private fun getBooleanState(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/**
 * Writing a Compose MutableState schedules recomposition of every composable that read it. Every
 * boolean state helper here goes through this one write.
 */
private fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}
