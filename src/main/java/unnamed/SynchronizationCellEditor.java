/*
 * Edits the synchronization cell of a TreeTable. Rows whose node has type 24 get one shared combo
 * box listing the synchronization labels for codes 0 to 3, and all other rows get a blank opaque
 * label. Choosing an item in the combo calls stopCellEditing, which makes Swing read
 * getCellEditorValue. That method turns the selected label back into a code, stores it on the node
 * and repaints the table. currentNode carries the row between the two calls, so each value read
 * uses the node set by the latest component request.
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

// ************* CLASS DEFINITION *****************************************************************
public class SynchronizationCellEditor
    extends AbstractCellEditor
    implements AppConstants, IConstantsStyle, ActionListener, TableCellEditor
{
  // ************* INSTANCE VARIABLES ***************************************************************
  private final TreeTable     table;
  private final boolean        editable;
  /**
   * One combo instance is reused for every type 24 row, so its selection is reset from the row's
   * node on each edit.
   */
  JComboBox choiceCombo;
  /**
   * Stays null until the first getTableCellEditorComponent call, and getCellEditorValue relies on
   * it having been set.
   */
  TreeNodeData currentNode;

  // ************* CONTRUCTORS/FINALIZER ************************************************************
  // constructor
  public
  SynchronizationCellEditor( TreeTable table, BaseTreePanel treePanel, boolean editable )
  {
    this.table = table;
    this.editable = editable;

    choiceCombo = new JComboBox<>();
    choiceCombo.addItem ( AgentNodeData.synchronizationLabel( (short) 0 ) );
    choiceCombo.addItem ( AgentNodeData.synchronizationLabel( (short) 1 ) );
    choiceCombo.addItem ( AgentNodeData.synchronizationLabel( (short) 2 ) );
    choiceCombo.addItem ( AgentNodeData.synchronizationLabel( (short) 3 ) );
    // The listener is added after the items, so filling the list cannot reach stopCellEditing.
    choiceCombo.addActionListener ( this );
  }

  // ************* INSTANCE METHODS *****************************************************************
  @Override
  public Component
  getTableCellEditorComponent( JTable table, Object value, boolean isSelected,
                               int row, int column
                             )
  {
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "getTableCellEditorComponent()"
                      );
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "- isSelected: " + isSelected
                      );
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "- row       : " + row
                      );
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "- column    : " + column
                      );
    
    // The node is read from column 0 of the stored TreeTable and not from the table argument; that
    // cell must hold a SearchTreeNode.
    currentNode = ( TreeNodeData ) ( ( SearchTreeNode ) this.table.getValueAt( row, 0 ) ).getUserObject();
    if ( currentNode.getType() == 24 )
    	  {
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "- node      : " + currentNode.describeNode()
                      );
    
		// Shows the node's current synchronization by selecting the label for its code.
		String n = AgentNodeData.synchronizationLabel( ( (AgentNodeData) currentNode ).getSynchronization() );
        this.choiceCombo.setSelectedItem( n );
      		  // The combo background is looked up as if unselected, with this.editable passed as
      		  // the colour flag.
      		  this.choiceCombo.setBackground( CampaignTreeUI.getRowBackground( currentNode, false, this.editable ) );

        // Text colors in edit mode
        choiceCombo.setForeground( COLOR_USER_INPUT_READWRITE_FG );
        choiceCombo.setOpaque( true );

        return choiceCombo;
    	  }
    	  else
    	  {
            // Other rows get a new blank label whose background follows isSelected, so the cell
            // looks like its row while being edited.
            JLabel dummy = new JLabel( "" );
            dummy.setBackground( CampaignTreeUI.getRowBackground( currentNode, isSelected, editable ) );
            dummy.setOpaque( true );
            return dummy;
    	  }
    
  }

  @Override
  public Object
  getCellEditorValue()
  {
    CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                        "getting cell editor value..."
                      );

    try
    {
      // Rows other than type 24 show a blank label and carry no value.
      if ( this.currentNode.getType() != 24 )
      {
        return null;
      }
      // If converting the label throws NumberFormatException, the catch below returns null before
      // setSynchronization runs, so the node keeps its old value.
      short synchState = AgentNodeData.synchronizationFromLabel( ( String ) this.choiceCombo.getSelectedItem() );
      ( ( AgentNodeData ) this.currentNode ).setSynchronization( synchState );

      CTraceUtils.trace ( (short) 4, true, "[bound nb edit ]  ",
                          "repainting..."
                        );
      // The table is revalidated and repainted so the stored code shows at once, not only at the
      // next paint.
      table.revalidate( );
      table.repaint( );

      // The code is returned as a boxed Short.
      return synchState;
    }
    catch( NumberFormatException nfe )
    {
      return null;
    }
  }

  @Override
  public void
  actionPerformed( ActionEvent ae )
  {
    CTraceUtils.trace( (short) 4, true, "[bound nb edit ]  ", "user validated the input" );
    // Any selection in the combo ends editing at once, so a choice is committed without a separate
    // confirm step.
    this.stopCellEditing();
  }
  
}
