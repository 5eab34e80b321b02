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
				ComponentActivity.G0((OnBackPressedDispatcher)this.target, (ComponentActivity)this.other, owner, event);
				return;
			}
			case 1: {
				LifecycleController.a((LifecycleController)this.target, (Job)this.other, owner, event);
				return;
			}
			case 2: {
				LifecycleEffectKt.c((Lifecycle.Event)this.target, (State)this.other, owner, event);
				return;
			}
			default: {
				MenuHostHelper.b((MenuHostHelper)this.target, (MenuProvider)this.other, owner, event);
				return;
			}
		}
	}
}
