package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * FolderCheckBoxCellEditor
 * 
 * structure pour l'utilisation dans les tables
 * il s'agit du composant servant à editer le contenu d'une cellule de tableau
 * il est par defaut non visible mais au click de la souris prend le devant
 * de la scene et change l'icone de la case : le contenu de la table change de fait
 */
public class FolderCheckBoxCellEditor implements AppConstants, TableCellEditor
{
	public TreeTable table;
    protected BaseTreePanel model;
	
	DefaultCellEditor checkBoxEditor;
    ToggleCheckBox   emptyValue;

    /**
     * All listener, stop and cancel calls go to a plain JCheckBox DefaultCellEditor; this class
     * only decides the state and the component shown.
     */
    public FolderCheckBoxCellEditor( TreeTable table, BaseTreePanel xtreePanel )
    {
        this.table = table;
        this.model = xtreePanel;
        checkBoxEditor = new DefaultCellEditor( new JCheckBox() );
        emptyValue = new ToggleCheckBox( "", (short)1 );
    }
    
	/**
	 * retour d'objet composant utilise 
	 * soit lorsque la cellule est en edition
	 * soit lorsque la cellule est non editable
	 */
    @Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
    	Component returnedComponent = null;
    	CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "getTableCellEditorComponent()");
		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "- isSelected: " + isSelected );
	    CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "- row       : " + row );
	    CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "- column    : " + column );

	    // Column 0 must hold the row's SearchTreeNode, whatever column is being edited.
	    SearchTreeNode tableRowNode = (SearchTreeNode)this.table.getValueAt(row, 0);
	    TreeNodeData 	contact 	= (TreeNodeData)tableRowNode.getUserObject();
        
	    short type = contact.getType();
	    CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "- node      : " + contact.describeNode() );
	    
	    // the line is not of a selectable type => no selection state allowed
    	if( type != 1 && type != 13 && type != 3 )
    	{
	        // An opaque label painted with the row background replaces the checkbox, so the cell
	        // looks empty.
	        JLabel l = new JLabel();
	        l.setOpaque( true );
            l.setBackground( CampaignTreeUI.getRowBackground( contact, isSelected, false ) );
	        returnedComponent = l;
    	}
    	else
    	{ 	
	    	// select checkbox
	    	short select = nextState( contact.getSelectState() );
	        // The state changes as soon as the editor component is requested, so each start of
	        // editing toggles the row once.
	        contact.setSelectState( select );

	        switch( select )
	        {
	            case 1 :
	            {
	        		// The row is expanded and its state set before the parent is updated, so the
	        		// parent sees the new child state.
	        		model.expandNodeFully( tableRowNode );
	        		model.setSelectState( tableRowNode, select );
	        		model.updateParentSelect( (SearchTreeNode)tableRowNode.getParent() );
	                if( contact instanceof RightNodeData )
	                {
		        		// Rights rows assume the tree panel is a RightsTreePanel; any other panel
		        		// makes the cast below fail.
		        		int indexProject = contact.getId();
	                	((RightsTreePanel)model).selectIncludingRights( indexProject );
	                }
				    CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "repainting...");
	        		// Revalidate and repaint the whole table, since children and parents of the
	        		// row may have changed state too.
	        		this.table.revalidate();
					this.table.repaint();
	        		break;
	          	}
	        	case 2 :
	            case 3 :
	            {
	        		model.expandNodeFully( tableRowNode );
	        		model.setSelectState( tableRowNode, select );
	        		model.updateParentSelect( (SearchTreeNode)tableRowNode.getParent() );
	                if( contact instanceof RightNodeData )
	                {
		        		int indexProject = contact.getId();
	                	((RightsTreePanel)model).selectIncludedRights( indexProject );
	                }
				    CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "repainting...");
	        		this.table.revalidate();
					this.table.repaint();
					break;
	          	}
	        	default :
	                    CTraceUtils.trace( (short)2, true, "[checkbox edit ]  ", "state not identified" );
	        }
    		// The cell's own value is not passed to the delegate; emptyValue is passed in its
    		// place.
    		returnedComponent = checkBoxEditor.getTableCellEditorComponent( table, emptyValue, isSelected, row, column );
    	}
    	return returnedComponent;
    }


    /** fetch next state */
    public short nextState( short state )
    {
   		// Cycles the select state: 1 and 3 both go to 2, 2 goes to 1, and any other value is
   		// traced and goes to 2. So a row at 3 becomes 2, then 1.
   		CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "current state: " + TreeNodeData.selectStateToString( state ));
        int returnedState;
        switch( state )
        {
            case 1 :
            case 3 :
            	returnedState = 2;
        		break;
          	case 2 :
            	returnedState = 1;
            	break;
          	default:
          		returnedState = 2;
                CTraceUtils.trace( (short)2, true, "[checkbox edit ]  ", "current state not identified" );
                break;
        }
   		CTraceUtils.trace( (short)3, true, "[checkbox edit ]  ", "new state: " + TreeNodeData.selectStateToString( (short)returnedState ));
        return (short)returnedState;
    }
    
	/** Tells the editor to stop editing and accept any partially edited value as the value of the editor. The editor returns false if editing was not stopped; this is useful for editors that validate and can not accept invalid entries. */
    @Override
	public boolean stopCellEditing()
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "stopping cell editing...");
        return checkBoxEditor.stopCellEditing();
    }

    /** Tells the editor to cancel editing and not accept any partially edited value. */
    @Override
	public void cancelCellEditing()
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "cancelling cell editing...");
        checkBoxEditor.cancelCellEditing();
    }

    /** Asks the editor if it can start editing using anEvent. anEvent is in the invoking component coordinate system. The editor can not assume the MouseEvent is for this editor only. */
    @Override
	public boolean isCellEditable( EventObject e )
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "is cell editable...");
        // Any event, mouse or key, may start editing, on every row.
        return true;
    }
    
    /** Returns true if anEvent is not a MouseEvent. Otherwise, it returns true if the necessary number of clicks have occurred, and returns false otherwise. */
    @Override
	public boolean shouldSelectCell( EventObject e )
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "should select cell...");
        return checkBoxEditor.shouldSelectCell( e );
    }
    
    /** Adds the specified CellEditorListener to the list of listeners. These listeners will be added to the list of objects that use TableCellEditor to edit values. */
    @Override
	public void addCellEditorListener( CellEditorListener l )
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "adding cell editor listener...");
        checkBoxEditor.addCellEditorListener( l );
    }
 
    /** Removes the specified CellEditorListener from the list of listeners. */
    @Override
	public void removeCellEditorListener( CellEditorListener l )
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "removing cell editor listener...");
        checkBoxEditor.removeCellEditorListener( l );
    }
    
    /** Returns the value contained in the editor. */
    @Override
	public Object getCellEditorValue()
    {
   		CTraceUtils.trace( (short)4, true, "[checkbox edit ]  ", "getting cell editor value...");
		// Reading the value also refreshes sprint statistics when the tree is hosted by a
		// SprintTaskPanel.
		if( model instanceof ProjectTreePanel )
		{
			TreeView container = ((ProjectTreePanel)model).getHost();
			if( container instanceof SprintTaskPanel )
			{
				((SprintTaskPanel)container).refreshStatistics();
			}
		}
        return checkBoxEditor.getCellEditorValue();
    }
}
