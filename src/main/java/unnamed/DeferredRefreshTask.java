/*
 * Runnable whose run opens the main window through StartupManager.openMainWindow.
 */
package unnamed;

class DeferredRefreshTask implements Runnable {
  final LoginScreen target;

  DeferredRefreshTask(LoginScreen ex) {
    target = ex;
  }

  @Override
  public void run() {
    StartupManager.openMainWindow();
  }
}
