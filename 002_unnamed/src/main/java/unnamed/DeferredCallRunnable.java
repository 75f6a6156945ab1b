/*
 * A Runnable whose only action is to call Launcher.createMainFrame.
 */
package unnamed;

final class DeferredCallRunnable implements Runnable {

	public void run() {
		Launcher.createMainFrame();
	}
	
}
