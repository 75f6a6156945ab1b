package unnamed;

/**
 * Lifecycle callbacks (start, stop, close, next, back, reset) and text setters for a panel.
 */
public interface ViewListener
{
   void onStart();

   void onStop();

   void onClose();

   void onNext();

   void onBack();

   void onReset();

   void setTitle(String title);

   void setMessage(String message);

   void setStatus(String status);

   void setLabel(String label);

   void setEnabled2(boolean newStatus);
}
