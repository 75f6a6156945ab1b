package unnamed;

import javax.swing.JPanel;

/**
 * The panel with basic functionalities : close and cancel.
 * 
 */
public abstract class BasePanel {

	/** The parent panel. */
	protected BasePanel2 parent;

	/** The inner panel. */
	protected JPanel panel;

	/**
	 * The constructor.
	 */
	public BasePanel(BasePanel2 parent) {

		// The parent is stored as given, with no null check.
		this.parent = parent;
	}

	/**
	 * Returns the panel.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel2() {
		// Null until a subclass assigns panel; the base class never creates it. The lifecycle
		// hooks below are empty, so a subclass overrides only the ones it needs.
		return this.panel;
	}

	/**
	 * Gets the parent.
	 * 
	 * @return BasePanel2
	 */
	public BasePanel2 getParent2() {

		return parent;
	}

	/**
	 * Initializes the panel.
	 */
	public void init() {

	}

	/**
	 * Closes the panel.
	 */
	public void close() {

	}

	/**
	 * Sumbmits the panel.
	 */
	public void submit() {

	}

	/**
	 * Action to be taken when panel is shown.
	 */
	public void onShow() {

	}

	/**
	 * Action to be taken when panel is hidden.
	 */
	public void onHide() {

	}

}
