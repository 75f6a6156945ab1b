/*
 * Turns a click on a ClickableLabel into navigation. The label's kind picks one of the main
 * frame's trees; the main tabbed pane switches to that tree's tab, and the tree selects the node
 * keyed by the label's url. Kinds 1 to 9 each map to one tree, and any other kind does nothing.
 * For kind 7, a non-null target is also selected in the test case tree nested in the test tree.
 * mouseEntered and mouseExited are empty overrides.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that shows the tab and tree node of a clicked label.
 */
class TabClickListener extends MouseAdapter {

    /**
     * The label whose kind, url and target fields the click handler reads.
     */
    final ClickableLabel owner;

    TabClickListener(ClickableLabel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {

        // Each case runs the same steps in order: read the tree's tab index, select that tab, then
        // select the key. For example, kind 2 switches to the SUT tree's tab and selects owner.url
        // there.
        switch (owner.kind) {

            case 1:
                // index is declared in case 1 and reused by the later cases, which share the
                // switch's scope.
                int index = AppContext.mainFrame.getUserTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getUserTree().getTree().selectKey(owner.url);
                break;

            case 2:
                index = AppContext.mainFrame.getSutTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getSutTree().getTree().selectKey(owner.url);
                break;

            case 3:
                index = AppContext.mainFrame.getAgentTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getAgentTree().getTree().selectKey(owner.url);
                break;

            case 4:
                index = AppContext.mainFrame.getRequirementTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getRequirementTree().getTree().selectKey(owner.url);
                break;

            case 5:
                index = AppContext.mainFrame.getSpecificationTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getSpecificationTree().getTree().selectKey(owner.url);
                break;

            case 6:
                index = AppContext.mainFrame.getProjectTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getProjectTree().getTree().selectKey(owner.url);
                break;

            case 7:
                index = AppContext.mainFrame.getTestTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getTestTree().getTree().selectKey(owner.url);

                // The cast requires the test tree to be a TestTreeBuilder. target is a key in the
                // nested test case tree, not in the main test tree.
                if (owner.target != null) {

                    // also select the target in the nested test case tree
                    ((TestTreeBuilder) AppContext.mainFrame.getTestTree().getTree()).getTestCasePanel().getTree().selectKey(owner.target);
                }
                break;

            case 8:
                index = AppContext.mainFrame.getCampaignTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getCampaignTree().getTree().selectKey(owner.url);
                break;

            case 9:
                index = AppContext.mainFrame.getDefectTree().getIndex();
                AppContext.mainFrame.getTabbedPane().setSelectedIndex(index);
                AppContext.mainFrame.getDefectTree().getTree().selectKey(owner.url);
                break;
        }
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }
}
