/*
 * Runnable that puts the owner's calendar view panel into tab 0, then revalidates the tabs.
 */
package unnamed;

class FirstTabUpdater implements Runnable {
  final ObjectDetailsPanel owner;
  
  FirstTabUpdater (ObjectDetailsPanel owner) {
    this.owner = owner;
  }
  
   @Override
   public void run () {
      this.owner.tabs.setComponentAt (0, this.owner.calendarView.getPanel ());
      this.owner.tabs.revalidate ();
    }
 }
