/*
 * Renders the action columns of a rights table. A cell whose value is Boolean true shows the icon
 * for the action whose column index in the RightsTableModel matches the cell's column; any other
 * value shows no icon. Every cell drops its text, is centred, and takes its background from
 * ColoredTreeUI.pickRowColor for the RightNode stored in column 0 of the same row.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ActionCellRenderer extends DefaultTableCellRenderer implements AppConstants
{
   /**
    * Passed to ColoredTreeUI.pickRowColor on every render, along with the row's node and selection
    * state.
    */
   private final boolean colored;
   public  NodeTableModel model;
   private final RightsTableModel actionColumns;
   //--------------------------------------------------------------------------------
   public ActionCellRenderer(NodeTableModel model, ConfigurableTableModel actionColumns, boolean colored)
   {
      this.model            = model;
      // The cast means only a RightsTableModel may be passed; any other ConfigurableTableModel
      // throws ClassCastException here at construction.
      this.actionColumns    = (RightsTableModel)actionColumns;
      this.colored          = colored;
   } // end-of: ActionCellRenderer(NodeTableModel, ConfigurableTableModel, boolean)
   //--------------------------------------------------------------------------------
   @Override
   public Component getTableCellRendererComponent( JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column )
   {
      // The superclass call applies the table's selection colours, font and focus border;
      // background, icon and text are then overwritten below.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "getTableCellRendererComponent()");
      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- isSelected: "+isSelected);
      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- hasFocus  : "+hasFocus);
      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- row       : "+row);
      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- column    : "+column);

      // Column 0 of the model must hold a FilterableTreeNode whose user object is a RightNode; row
      // is used directly as the model row index.
      FilterableTreeNode oneNode = (FilterableTreeNode)model.getValueAt( row, 0 );
      RightNode node = (RightNode)oneNode.getUserObject();

      CTraceUtils.trace((short) 4, true, "[rght node rnd ]  ", "- node      : "+node.describe());

      ImageIcon icon = null;
      // A false, null or non-Boolean value leaves icon null, so the cell is blank apart from its
      // background.
      if (value instanceof Boolean && ((Boolean)value).booleanValue())
      {
        // The branches are tested in order, so if two column fields share an index the earlier
        // action's icon wins. A true value in a column matching none of the six gets the EMPTY
        // icon.
        if (column==actionColumns.viewColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_VIEW");
        } //end of: if (column==actionColumns.viewColumn)
        else if(column==actionColumns.editColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_EDIT");
        } //end of: if(column==actionColumns.editColumn)
        else if(column==actionColumns.createColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_CREATE");
        } //end of: if(column==actionColumns.createColumn)
        else if(column==actionColumns.deleteColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_DELETE");
        } //end of: else if(column==actionColumns.deleteColumn)
        else if(column==actionColumns.moveColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_MOVE");
        } //end of: else if(column==actionColumns.moveColumn)
        else if(column==actionColumns.runColumn)
        {
           icon = ImageLoader.getImageIcon("ACTION_RUN");
        } //end of: else if(column==actionColumns.runColumn)
        else
        {
           icon = ImageLoader.getImageIcon("EMPTY");
        } //end of: else
      } //end of: if (value instanceof Boolean && ((Boolean)value).booleanValue())
      setBackground(ColoredTreeUI.pickRowColor(node, isSelected, colored) );
      setIcon(icon);
      setHorizontalAlignment(CENTER);
      // Clears the text the superclass derived from the value, such as true, so only the icon
      // shows.
      setText("");

      return this;
   } // end-of: getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   //--------------------------------------------------------------------------------
} // end-of: class ActionCellRenderer
