package unnamed;

/**
 * Runnable that starts the application when executed.
 */
class DeferredRefreshTask implements Runnable {
  final ExpressionAction target;

  DeferredRefreshTask(ExpressionAction ex) {
    target = ex;
  }

  @Override
  public void run() {
    StartupManager.startApplication();
  }
}
