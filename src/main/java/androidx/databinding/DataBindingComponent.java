package androidx.databinding;

/**
 * Written as the data-binding generator writes it for an app whose binding adapters are all
 * static: an empty component interface.
 */
public interface DataBindingComponent {
}
