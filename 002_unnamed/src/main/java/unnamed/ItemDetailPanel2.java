/*
 * Shows a SUT item as a header label above a detail list built from the stored details form for
 * the item's id and the index passed in.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class ItemDetailPanel2 extends BasePanel2
{
	private final SutNodeData item;
	private SutDetailPanel detailList;
	private final int index;




	public ItemDetailPanel2(FilterableTreeNode iNode, int iindex)
	{
		super(iNode);
		index = iindex;
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		//////////	Create Header
		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		item = (SutNodeData)(iNode.getUserObject());
		// item must already be set here, because createDetailList reads its id; index is assigned
		// even earlier for the same reason.
		extraPanel = new HeaderLabel(item);

		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		//////////	Create detail list
		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		detailList = createDetailList();

		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		//////////	Contain panels
		/////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////
		panel.add(extraPanel.asLabel(), BorderLayout.NORTH);
		panel.add(detailList.getPanel(), BorderLayout.CENTER);
	}




	/**
	 * Builds the detail list of the item from its stored form data.
	 * @return the detail list panel.
	 */
	private SutDetailPanel createDetailList()
	{
		// Both the item id and the index are passed to the database service as strings. The method
		// also stores the new panel in the detailList field, so the constructor's assignment of
		// the return value sets the same object again.
		Node formNode = ServiceLocator.getDatabaseService().getSutDetailsForm(""+item.getId(),""+index);
		detailList = new SutDetailPanel(this, null, formNode, false);
		return detailList;
	}
}
