package unnamed;

/**
 * Single-method hook, run with no arguments and returning no result.
 */
public interface ActionCallback {

	/**
	 * Callback method.
	 */
	public void execute();

}
