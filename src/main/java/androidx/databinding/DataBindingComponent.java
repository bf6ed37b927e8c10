package androidx.databinding;

/**
 * The app's binding component, which the Android build generates in each app. This app declares
 * no binding adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
