/*
 * Runnable that starts the application by calling MainApp.loadApplication.
 */
package unnamed;

/**
 * Application loader runnable.
 */
final class ApplicationLoader2 implements Runnable {
    @Override
    public void run() {
        MainApp.loadApplication();
    }
}
