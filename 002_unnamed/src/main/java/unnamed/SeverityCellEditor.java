/*
 * Edits the synchronization value of agent nodes in a node table through a combo box.
 * getTableCellEditorComponent looks up the row's node and, for type 24, selects its current label
 * in the combo; other rows get an empty label. Choosing an item calls stopCellEditing, after which
 * Swing asks getCellEditorValue. That method parses the label back, writes the value to the stored
 * node and repaints.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class SeverityCellEditor extends AbstractCellEditor
                                    implements IConstantsStyle,
                    AppConstants, ActionListener, TableCellEditor {

@Override
public Component getTableCellEditorComponent( JTable table,
                                              Object value,
                                              boolean isSelected,
                                              int row,
                                              int column) {
  CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "getTableCellEditorComponent()");
  CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- isSelected: " + isSelected);
  CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- row       : " + row);
  CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- column    : " + column);

  // Column 0 of the table model must hold a FilterableTreeNode whose user object is a TestNode; it
  // is kept in cn because getCellEditorValue works on that same node.
  cn = (TestNode)((FilterableTreeNode)(model.getValueAt(row, 0))).getUserObject();

    // Only type 24 nodes are cast to AgentNodeData; the combo shows their current value as its
    // label.
    if (cn.getType() == 24) {

        CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "- node      : " + cn.describe());

        String severity = AgentNodeData.synchronizationToLabel(
                                 ((AgentNodeData)cn).getSynchronization());

          severityBox.setSelectedItem(severity);

          severityBox.setBackground(ColoredTreeUI.pickRowColor(cn, false, readOnly));
          severityBox.setForeground(COLOR_USER_INPUT_READWRITE_FG);
          severityBox.setOpaque(true);

       return severityBox;
    }
            
  // The fallback label only paints the row colour and has no editor value of its own.
  JLabel alternate = new JLabel("");
          alternate.setBackground(ColoredTreeUI.pickRowColor(cn, isSelected, readOnly));
          alternate.setOpaque(true);
         return alternate;
    
}


@Override
public Object getCellEditorValue() {
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "getting cell editor value...");
    try {
        String val = (String)severityBox.getSelectedItem();
        // The label is mapped back to a short and written to the node before repainting, so the
        // node changes before the table stores the returned value.
        short severity = AgentNodeData.parseSynchronization(val);
        ((AgentNodeData)cn).setSynchronization(severity);
        CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "repainting...");
        model.revalidate();
        model.repaint();
      return severity;
      
    } catch (NumberFormatException nfe) {
        return null;
    }
}


public SeverityCellEditor(final NodeTableModel tabbedModel, final NodeTree model, final boolean readOnly) {
        this.model = tabbedModel;
        this.readOnly = readOnly;

   severityBox = new JComboBox();

          // The four items are the labels of values 0 to 3, in that order.
          severityBox.addItem(AgentNodeData.synchronizationToLabel((short) 0));
          severityBox.addItem(AgentNodeData.synchronizationToLabel((short) 1));
          severityBox.addItem(AgentNodeData.synchronizationToLabel((short) 2));
          severityBox.addItem(AgentNodeData.synchronizationToLabel((short) 3));

  severityBox.addActionListener(this);

}

@Override
public void actionPerformed(ActionEvent ae) {
    CTraceUtils.trace((short) 4, true, "[bound nb edit ]  ", "user validated the input");
    stopCellEditing();
}


      TestNode cn;

private final NodeTableModel model;

    JComboBox    severityBox;

   private final boolean readOnly;

}
