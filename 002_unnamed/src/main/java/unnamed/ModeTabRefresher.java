/*
 * Runnable that puts the attachments table panel into a tab and revalidates; for node type 7 the
 * tab is 2, or 1 when option 609 is off, otherwise 1.
 */
package unnamed;

class ModeTabRefresher implements Runnable
{
	final TabbedNodePanel owner;

	ModeTabRefresher(TabbedNodePanel owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		switch(owner.nodeType)
		{					
			case 7:
				{
					int i = 2;
					if(!AppContext.isOptionEnabled(609))
					{
						i--;
					}
					owner.tabbedPane.setComponentAt(i, owner.attachmentsTable.getPanel2());
				}
				break;
				
			default:
				owner.tabbedPane.setComponentAt(1, owner.attachmentsTable.getPanel2());
		}
		
		owner.tabbedPane.revalidate();
	}
}
