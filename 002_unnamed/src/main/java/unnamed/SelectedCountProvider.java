/*
 * Extends TreeProvider with a count of selected items.
 */
package unnamed;

/**
 * Interface SelectedCountProvider.
 */
public interface SelectedCountProvider extends TreeProvider {
	
	int getSelectedCount();
}
