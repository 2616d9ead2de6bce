package androidx.databinding;

/** As generated for an app whose binding adapters are all static. */
public interface DataBindingComponent {
}
