package unnamed;

import javax.swing.Timer;

/**
 * Defines a specific ActionCallback whose purpose is to invoke a timer for perform an action or job at a specified frequency.
 */
public class RefreshScheduler implements ActionCallback {
   // the global session where this callback is created.
   private final GlobalSession owner;
   // the embedded timer.
   private Timer timer;
   // the callback that will be invoked when the timer is up.
   private SessionWatcher listener;

   /**
    * Constructor.
    * @param owner_p
    */
   public RefreshScheduler(GlobalSession owner_p) {
      owner = owner_p;
   }
   // ActionCallback implementation

   @Override
   public void execute() {
      // the delay depends on whether reports are enabled.
      int delay = owner.isReportEnabled() ? 500 : 750;
      // create a new timer and associate it with the action listener.
      timer = new Timer(delay, null);
      // Each call builds a fresh timer and watcher. The delay is 500 ms with reports enabled and
      // 750 ms otherwise, and the watcher is handed the timer it listens on.
      listener = new SessionWatcher(this,
         timer);
      timer.addActionListener(listener);
      // start the timer instance.
      timer.start();
   }

   /**
    * Returns the global session where this callback is created.
    */
   public GlobalSession getOwner() {
      return owner;
   }
}
