package unnamed;

/**
 * Lifecycle callbacks (start, stop, refresh, close, save, reset) and text setters for a panel.
 */
public interface ViewListener
{
   void onStart();

   void onStop();

   void onRefresh();

   void onClose();

   void onSave();

   void onReset();

   void setName(String title);

   void setPath(String message);

   void setUser(String status);

   void setMessage(String label);

   void setVisible(boolean newStatus);
}
