/*
 * Lays out a toolbar above a ChartSection built from the two form XML nodes, with the toolbar's
 * buttons chosen from the current user's rights.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class TestDetailPanel2 extends BasePanel
	implements IConstants, IConstantsResults, AppConstants
{
	private final ToolBarPanel toolbar;
	ChartSection testDetails;

	public TestDetailPanel2(BasePanel2 parent, Node xmlFormData, Node xmlFormUpdateData)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

		/////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		//////////	Create toolbar
		//////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		long[] tbMask = new long[17];

		// The 17-slot mask starts all zero and each held right adds one bit value to one slot:
		// 524288 (bit 19) to slot 6, 1048576 (bit 20) to slot 8 and 2 (bit 1) to slot 11. No slot
		// is touched twice, so each addition is the same as setting that bit.
		if (AppContext.hasRight(210))
		{
			tbMask[6] += 524288L;
		}
		if (AppContext.hasRight(232))
		{
			tbMask[8] += 1048576L;
		}
		if (AppContext.hasRight(209))
		{
			tbMask[11] += 2L;
		}
		// The toolbar gets this panel, whereas the chart section below is given the parent panel.
		toolbar = new ToolBarPanel(this, tbMask);

		/////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		//////////	Create panels
		//////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		testDetails = new ChartSection(parent, null, xmlFormData, xmlFormUpdateData);

		/////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		//////////	Contain
		//////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////
		this.panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(testDetails.getPanel(), BorderLayout.CENTER);
	}




	public ChartSection getTestDetails()
	{
		return testDetails;
	}

}
