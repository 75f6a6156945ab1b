/*
 * Rebuilds the owner's custom fields panel for its panel type and places it in the tab where that
 * type shows custom fields.
 */
package unnamed;

class UpdateSelectedTabTask implements Runnable
{
  final TabbedItemPanel owner;

  UpdateSelectedTabTask(TabbedItemPanel parent)
  {
    this.owner=parent;
  }

  @Override
  public void run()
  {
    int newindex=1;
    switch(this.owner.panelType)
    {
      case 2:
        newindex=0;
        this.owner.customFieldsPanel=this.owner.createCustomFieldsPanel((short) 11);
        break;
      case 4:
		newindex=2;
        this.owner.customFieldsPanel=this.owner.createCustomFieldsPanel((short) 4);
        break;
      case 5:
		newindex=2;
        this.owner.customFieldsPanel=this.owner.createCustomFieldsPanel((short) 5);
        break;
      case 7:
		newindex=4;
        // Type 7 starts at index 4 and moves down one for each missing right 609, 613 or 641, so
        // lacking two of them gives index 2.
        if(!AppContext.hasRight(609)) newindex--;
        if(!AppContext.hasRight(613)) newindex--;
        if(!AppContext.hasRight(641)) newindex--;
        this.owner.customFieldsPanel=this.owner.createCustomFieldsPanel((short) 7);
        break;
      case 9:
        newindex=1;
        this.owner.customFieldsPanel=this.owner.createCustomFieldsPanel((short) 10);
        break;
      // Other types keep index 1 and reuse the existing custom fields panel.
      default:
        break;
    }
    this.owner.tabbedPane.setComponentAt(newindex,owner.customFieldsPanel.getPanel());
    this.owner.tabbedPane.revalidate();
  }
}
