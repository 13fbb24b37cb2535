// Stands in for the DataBindingComponent interface that the data-binding compiler writes for an app.
package androidx.databinding;

/**
 * The holder of an app's instance binding adapters, handed to each binding. The app declares no
 * instance adapters, so it has no members.
 */
public interface DataBindingComponent {
}
