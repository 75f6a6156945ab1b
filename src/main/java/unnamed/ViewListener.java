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

   void setName(String content);

   void setPath(String id);

   void setUser(String name);

   void setMessage(String message);

   void setVisible(boolean visible);
}
