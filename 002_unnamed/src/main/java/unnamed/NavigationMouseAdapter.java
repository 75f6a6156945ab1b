/*
 * Handles clicks on a StyledLabel by navigating the main frame. The label's style picks one of
 * nine main tabs; the handler selects that tab in the frame's tabbed pane and then selects the
 * node keyed by label.link in that tab's tree model. For the tests tab, a non-null label.tooltip
 * is also selected in the nested test panel.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NavigationMouseAdapter extends MouseAdapter
{
	final StyledLabel label;

	NavigationMouseAdapter(StyledLabel label)
	{
		super();
		this.label = label;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		int index;
		// Styles 1 to 9 each switch tabs before selecting the node; any other style does nothing.
		switch (label.style)
		{
		case 1:
			index = AppContext.mainFrame.getRequirementsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getRequirementsTab().getModel().selectNode (label.link);
			break;
			
		case 2:
			index = AppContext.mainFrame.getDefectsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getDefectsTab().getModel().selectNode (label.link);
			break;
			
		case 3:
			index = AppContext.mainFrame.getExecutionsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getExecutionsTab().getModel().selectNode (label.link);
			break;
			
		case 4:
			index = AppContext.mainFrame.getMediaTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getMediaTab().getModel().selectNode (label.link);
			break;
			
		case 5:
			index = AppContext.mainFrame.getUsersTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getUsersTab().getModel().selectNode (label.link);
			break;
			
		case 6:
			index = AppContext.mainFrame.getWorkgroupsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getWorkgroupsTab().getModel().selectNode (label.link);
			break;
			
		case 7:
			index = AppContext.mainFrame.getTestsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getTestsTab().getModel().selectNode (label.link);
			// Style 7 can carry a second key in label.tooltip, which is selected in the test panel
			// of the tests tab's model.
			if (label.tooltip != null)
				((TestTreePanel) AppContext.mainFrame.getTestsTab().getModel()).getTestPanel().getModel().selectNode (label.tooltip);
			break;
			
		case 8:
			index = AppContext.mainFrame.getVersionsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getVersionsTab().getModel().selectNode (label.link);
			break;
			
		case 9:
			index = AppContext.mainFrame.getArtifactsTab().getIndex();
			AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
			AppContext.mainFrame.getArtifactsTab().getModel().selectNode (label.link);
			break;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) { }
	
	@Override
	public void mouseExited(MouseEvent e) { }
}
