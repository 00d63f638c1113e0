package androidx.databinding;

/**
 * What the data binding compiler generates when no binding adapters need a component: an empty
 * interface. No build tool here generates it.
 */
public interface DataBindingComponent {
}
