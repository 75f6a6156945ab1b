/*
 * Wraps a ChartSection in a bordered panel for a tree node whose user object is CampaignNodeData,
 * and exposes three tables read from that section.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class DispPanelList extends BasePanel implements IConstants, IConstantsResults, AppConstants {
    private final CampaignNodeData session;
    ChartSection panelModel;

    public DispPanelList(BasePanel2 basePanel, Node node, Node formNode, boolean isRoot) {
        super(basePanel);

        CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

        this.session = (CampaignNodeData) basePanel.getTreeNode().getUserObject();

        // A root node passes -1 as the last ChartSection argument and any other node passes 6;
        // every other argument is the same.
        if (isRoot == true) {
            this.panelModel = new ChartSection(basePanel, null, node, formNode, null, (short) 1, (short) -1, (short) -1);
        } else {
            this.panelModel = new ChartSection(basePanel, null, node, formNode, null, (short) 1, (short) -1, (short) 6);
        }

        this.panel = new JPanel(new BorderLayout());

        this.panel.setBorder(AppContext.subPanelBorder);

        this.panel.add(this.panelModel.getPanel(), "Center");
    }

    /**
     * The three table getters differ only in the first argument (3, 2 or 1); the other three
     * arguments are always 3, 0 and 6.
     */
    public Hashtable getPanelTable3() {
        return this.panelModel.getTable((short) 3, (short) 3, (short) 0, (short) 6);
    }

    public Hashtable getPanelTable2() {
        return this.panelModel.getTable((short) 2, (short) 3, (short) 0, (short) 6);
    }

    public Hashtable getPanelTable1() {
        return this.panelModel.getTable((short) 1, (short) 3, (short) 0, (short) 6);
    }
}
