package androidx.databinding;

/**
 * The app's binding adapters are all static functions, so the component that would hand out
 * instance adapters has no members.
 */
public interface DataBindingComponent {
}
