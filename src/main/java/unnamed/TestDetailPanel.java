package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * A model of panel designed to display the details of a test.
 */
public class TestDetailPanel extends NodeSubPanel implements AppConstants,
		IConstants, IConstantsResults {

	private final CampaignNode item;
	ListPanel detailPanel;

	/**
	 * Creation of a test details panel.
	 * 
	 * @param parentPanel the parent panel
	 * @param detailNodes the nodes containing the details of the test
	 * @param dataNodes the nodes containing the data
	 * @param onlyResults whether the list is built with the first set of display options
	 */
	public TestDetailPanel(BaseNodePanel parentPanel, Node detailNodes, Node dataNodes,
			boolean onlyResults) {
		super(parentPanel);
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

		// The parent's user object must be a CampaignNode.
		item = (CampaignNode) parentPanel.getModel().getUserObject();

		// The two lists differ only in their last two arguments: -1 and -1 when onlyResults is
		// set, 3 and 4 otherwise.
		if (onlyResults) {
			detailPanel = new ListPanel(parentPanel, null, detailNodes, dataNodes, null, (short) 1,
					(short) -1, (short) -1);
		} else {
			detailPanel = new ListPanel(parentPanel, null, detailNodes, dataNodes, null, (short) 1,
					(short) 3, (short) 4);
		}

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(detailPanel.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Returns the values of permission level 3, by id.
	 * 
	 * @return the values of permission level 3
	 */
	public Hashtable getSelectedValues() {
		// The three getters differ only in the first argument (3, 2 or 1); the 0 and 4 are shared.
		return detailPanel.getValuesByIds((short) 3, (short) 0, (short) 4);
	}

	/**
	 * Returns the values of permission level 2, by id.
	 * 
	 * @return the values of permission level 2
	 */
	public Hashtable getMandatoryValues() {
		return detailPanel.getValuesByIds((short) 2, (short) 0, (short) 4);
	}

	/**
	 * Returns the values of permission level 1, by id.
	 * 
	 * @return the values of permission level 1
	 */
	public Hashtable getOptionalValues() {
		return detailPanel.getValuesByIds((short) 1, (short) 0, (short) 4);
	}
}
