/*
 * A Runnable whose only action is to create the main frame through Launcher.
 */
package unnamed;

final class CleanupRunnable implements Runnable {
    @Override
    public void run() {
        Launcher.createMainFrame();
    }
}
