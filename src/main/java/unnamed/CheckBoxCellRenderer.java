/*
 * Table cell renderer that shows a toggle check box for tree rows of some node types and a blank
 * opaque label for all others. Both paths take the row background from
 * CampaignTreeUI.getRowBackground, using the node data, the selection and the highlight flag fixed
 * at construction.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends ToggleCheckBox implements AppConstants, TableCellRenderer{

  private final boolean  highlightEnabled;
  public TreeTable       table;


  public CheckBoxCellRenderer(TreeTable t, boolean highlight)
  {
    super("", (short) 1);
    table=t;
    highlightEnabled = highlight;
  }


  @Override
  public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
  {
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- isSelected: "+isSelected);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- hasFocus  : "+hasFocus);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- row       : "+row);
    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- column    : "+column);

    // The node is read from column 0 of the TreeTable stored at construction, not from the value
    // or table arguments, so every column renders from its row's tree node.
    SearchTreeNode 	sNode = (SearchTreeNode)this.table.getValueAt(row , 0);
    TreeNodeData 	theObj = (TreeNodeData)sNode.getUserObject();
    short 			t = theObj.getType();

    CTraceUtils.trace((short) 4, true, "[checkbox rnd  ]  ", "- node      : "+theObj.describeNode());

    // only node types 1, 13 and 3 show a check box
    if((t==1)||(t==13)||(t==3)){
          // background:
      this.setBackground(CampaignTreeUI.getRowBackground(theObj, isSelected, highlightEnabled));

      // One check box instance serves every such cell, so background and level are reset on each
      // call; the level mirrors the node's select state.
      this.setLevel(theObj.getSelectState());

      return this;
    }
    else{
      JLabel l = new JLabel();
       l.setOpaque(true);
       l.setBackground(CampaignTreeUI.getRowBackground(theObj, isSelected, highlightEnabled));
      return l;
    }
  }
}
