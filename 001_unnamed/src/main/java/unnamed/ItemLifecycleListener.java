package unnamed;

/**
 * Notified at the beginning and at the end of an update.
 *
 */
public interface ItemLifecycleListener {
   /**
    * Implementations receive beginUpdate first and endUpdate once the update is finished.
    */
   public abstract void beginUpdate();
   public abstract void endUpdate();
}
