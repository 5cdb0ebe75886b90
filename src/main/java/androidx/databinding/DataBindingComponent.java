package androidx.databinding;

/**
 * What the data-binding compiler generates per app: the component that would hold instance
 * binding adapters. This app has none, so the interface is empty.
 */
public interface DataBindingComponent {
}
