package androidx.databinding;

/**
 * The app's binding component, the interface the data-binding compiler makes for each app. No layout of the app
 * binds through an instance binding adapter, so it names no getters.
 */
public interface DataBindingComponent {
}
