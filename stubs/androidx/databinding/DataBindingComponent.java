/*
 * Stand-in for the data-binding runtime's androidx.databinding.DataBindingComponent, which the Android
 * build generates and which is not served here. The generated mappers and bindings pass it on; no
 * layout in this app uses binding adapters that would need getters on it, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
