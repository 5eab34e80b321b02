package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.runtime.State;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleController;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlinx.coroutines.Job;

/**
 * Adapts four lifecycle observers into one class. target and other hold different types per kind
 * and are cast again on every event.
 */
public final class LifecycleObserverAdapter implements LifecycleEventObserver {
	public final int kind;
	public final Object target;
	public final Object other;

	public LifecycleObserverAdapter(Object target, Object other, int kind) {
		this.kind = kind;
		this.target = target;
		this.other = other;
	}

	@Override
	public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
		switch (this.kind) {
			case 0: {
				// The casts throw ClassCastException if the constructor's objects do not match
				// kind. Any kind above 2 goes to MenuHostHelper.
				// Once created, the back dispatcher takes the activity's platform back dispatcher.
				if (event == Lifecycle.Event.ON_CREATE) {
					((OnBackPressedDispatcher)this.target).setOnBackInvokedDispatcher(((ComponentActivity)this.other).getOnBackInvokedDispatcher());
				}
				return;
			}
			case 1: {
				LifecycleController.a((LifecycleController)this.target, (Job)this.other, owner, event);
				return;
			}
			case 2: {
				// LifecycleEventEffect: the latest handler runs when its event arrives.
				if (event == (Lifecycle.Event)this.target) {
					((kotlin.jvm.functions.Function0) ((State)this.other).getValue()).invoke();
				}
				return;
			}
			default: {
				if (event == Lifecycle.Event.ON_DESTROY) {
					((MenuHostHelper)this.target).removeMenuProvider((MenuProvider)this.other);
				}
				return;
			}
		}
	}
}
