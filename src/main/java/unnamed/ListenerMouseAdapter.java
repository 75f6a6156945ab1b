package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter bound to its owning panel. Extends MouseAdapter.
 *
 * @see MouseAdapter
 */
class ListenerMouseAdapter extends MouseAdapter {
	/**
	 * No mouse methods are overridden, so every event is ignored.
	 */
	final SpecificationPanel owner;


	ListenerMouseAdapter( SpecificationPanel owner ) {
		super();
		this.owner = owner;
	}
}
