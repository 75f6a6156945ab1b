/*
 * Runnable that loads the owner's custom fields view for its panel type and places it in that
 * type's tab, then revalidates the tabs so the new component gets laid out.
 */
package unnamed;

class TabSelectionUpdater2 implements Runnable {
  final ObjectDetailsPanel owner;

  TabSelectionUpdater2 (ObjectDetailsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run () {
    // Load the custom fields view and put it in the tab matching the panel type.
    int cfIndex = 1;
    // The panel type picks both the tab index and the code passed to loadCustomFields; unlisted
    // types load nothing and use index 1.
    switch (this.owner.panelType) {
      case 2:
        cfIndex = 0;
        this.owner.customFieldsView = this.owner.loadCustomFields ((short) 11);
        break;
      case 4:
        cfIndex = 2;
        this.owner.customFieldsView = this.owner.loadCustomFields ((short) 4);
        break;
      case 5:
        cfIndex = 2;
        this.owner.customFieldsView = this.owner.loadCustomFields ((short) 5);
        break;
      case 7:
        cfIndex = 4;
        // Each disabled screen shifts the tab one place left; with all three disabled the index
        // drops from 4 to 1.
        if (!AppContext.isScreenEnabled (609)) cfIndex--;
        if (!AppContext.isScreenEnabled (613)) cfIndex--;
        if (!AppContext.isScreenEnabled (641)) cfIndex--;
        this.owner.customFieldsView = this.owner.loadCustomFields ((short) 7);
        break;
      case 9:
        cfIndex = 1;
        this.owner.customFieldsView = this.owner.loadCustomFields ((short) 10);
        break;
      default:
        break;
    }
    this.owner.tabs.setComponentAt (cfIndex, this.owner.customFieldsView.getPanel ());
    this.owner.tabs.revalidate ();
  }
}
