package unnamed;

/**
 * Notified at the beginning and at the end of an update.
 *
 */
public interface ItemLifecycleListener {
   /**
    * Implementations receive onShow first and onHide once the update is finished.
    */
   public abstract void onShow();
   public abstract void onHide();
}
