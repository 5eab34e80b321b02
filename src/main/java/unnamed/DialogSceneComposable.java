/*
 * Adapts a DialogScene to a two-argument Kotlin function taking a Composer and an int, and
 * forwards both to one of two static DialogScene entry points chosen by kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation3.scene.DialogScene;

import kotlin.jvm.functions.Function2;

public final class DialogSceneComposable implements Function2 {

    /**
     * Fixed at construction; it picks the DialogScene call made in invoke.
     */
    public final int kind;

    public final DialogScene scene;

    public DialogSceneComposable(DialogScene dialogScene, int kind) {
        this.kind = kind;
        this.scene = dialogScene;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // kind 0 calls DialogScene.a and every other value calls DialogScene.b. The second
        // argument must be an Integer, or the cast fails.
        switch (kind) {
            case 0:
                return DialogScene.a(this.scene, composer, intValue);
            default:
                return DialogScene.b(this.scene, composer, intValue);
        }
    }
}
