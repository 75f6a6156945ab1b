/*
 * Runs MainApp.loadApplication on whatever thread executes this Runnable.
 */
package unnamed;

final class ApplicationLoader implements Runnable  {
    @Override
    public void run() {
        MainApp.loadApplication();
    }
}
