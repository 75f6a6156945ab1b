/*
 * Wraps a ChartSection, built from the step and parameter result nodes, in a bordered panel, and
 * returns the step, check and parameter values it collects as Hashtables.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TestDetailPanel4 extends BasePanel implements IConstants, IConstantsResults, AppConstants {

	private final CampaignNodeData nodeData;
	ChartSection detailView;

	public TestDetailPanel4(BasePanel2 parent, Node stepResultList, Node paramResultList, boolean condensedView) {
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");
		nodeData = (CampaignNodeData) parent.getTreeNode().getUserObject();
		// The condensed view passes -1 for the last two ChartSection arguments, where the full
		// view passes 3 and 4.
		if (condensedView)
			detailView = new ChartSection(parent, null, stepResultList, paramResultList, null, (short) 1, (short) -1, (short) -1);
		else
			detailView = new ChartSection(parent, null, stepResultList, paramResultList, null, (short) 1, (short) 3, (short) 4);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(detailView.getPanel(), BorderLayout.CENTER);
	}
	/**
	 * The three getters differ only in the first argument to collectValues: 3 for steps, 2 for
	 * checks and 1 for parameters.
	 */
	public Hashtable getStepValues() {
		return detailView.collectValues((short) 3, (short) 0, (short) 4);
	}
	public Hashtable getCheckValues() {
		return detailView.collectValues((short) 2, (short) 0, (short) 4);
	}
	public Hashtable getParamValues() {
		return detailView.collectValues((short) 1, (short) 0, (short) 4);
	}
}
