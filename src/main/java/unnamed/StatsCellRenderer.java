/*
 * Formats each cell of a statistics tree table from the campaign node in its row. After the
 * default renderer sets up the cell, it takes a row background from CampaignTreeUI, a very small
 * plain font, and a text colour and value chosen per column. Column indexes come from the
 * CampaignTreeModel passed to the constructor, and the row's node is read from column 0 of the
 * table field rather than from the table argument.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
  * This custom class is used to provide cell renderers for
  * the different columns of the statistics tree table.
  */
public class StatsCellRenderer extends DefaultTableCellRenderer
                               implements
                                AppConstants,
                                IConstantsStyle
         {


    // the tree table which owns this renderer
    public TreeTable table = null;
    // model providing the column indexes
    private final CampaignTreeModel model;
    // passed to the row background computation
    private final boolean emphasizeFolders;



    public StatsCellRenderer(TreeTable treeTable, ObjectTableModel model, boolean emphasize)
        {
        super();
        this.table = treeTable;
        // The model must be a CampaignTreeModel, or this cast throws ClassCastException.
        this.model = (CampaignTreeModel)model;
        emphasizeFolders = emphasize;
        }



    @Override
    public Component getTableCellRendererComponent(JTable treeTable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
        // set defaults from common function parameters
        super.getTableCellRendererComponent(treeTable, value, isSelected, hasFocus, row, column);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "getTableCellRendererComponent()");
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- isSelected: " + isSelected);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- hasFocus  : " + hasFocus);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- row       : " + row);
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- column    : " + column);
        // retrieve additional information about the node
        SearchTreeNode treeNode = (SearchTreeNode)table.getValueAt(row, 0);
        CampaignNode nodeData = (CampaignNode)(treeNode.getUserObject());
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "- node      : " + nodeData.describeNode());
        CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row=" + row + ", column=" + column);
        // set background of cell depending on the node data and selection state
        Color bg = CampaignTreeUI.getRowBackground(nodeData, isSelected, emphasizeFolders);
        // render the appropriate cell strings (and fonts) for each column
        Color textColor = UIManager.getColor("Table.textForeground");
        // Columns not matched below keep the text set by the superclass call, with the default
        // text colour and the computed background.
        Object realValue = value;
        setFont(FONT_VERY_SMALL_PLAIN);
        // Start date and progress values must be Integer, since the cast below fails on other
        // types or null; 0 is shown blank, so a progress of 0 renders empty while 40 renders 40.
        if ((column == model.startDateColumn) || (column == model.progressColumn))
            {
            textColor = COLOR_VERY_DARK_BLUE;
            switch (nodeData.getType())
                {
                // In these two columns type 3 nodes get the folder background unless selected, in
                // which case the colour from getRowBackground is kept.
                case 3:
                    if (!isSelected)
                        {
                        bg = COLOR_TREE_FOLDER_BG;
                        }
                    break;
                }
            // display an empty string if value is 0
            if (((Integer)value).intValue() == 0)
                {
                realValue = "";
                }
            setValue(realValue);
            }
        else if (column == model.nameColumn)
            {
            textColor = COLOR_VERY_DARK_GREEN;
            if (value == null)
                {
                setValue(AppContext.translator.getTerm("error.Not_Applicable"));
                }
            else
                {
                // Non-null values are indented by three spaces; null shows the translated
                // not-applicable term instead.
                setValue("   " + realValue);
                }
            }
        else if (column == model.statusColumn)
            {
            textColor = COLOR_DARK_BLUE;
            if (value == null)
                {
                setValue(AppContext.translator.getTerm("error.Not_Applicable"));
                }
            else
                {
                setValue("   " + realValue);
                }
            }
        else if (column == model.sessionNbColumn)
            {
            CTraceUtils.trace((short) 4, false, "[stats cell rnd]  ", "rendering cell at row="+row+", column="+column);
            // The score is qualityScore over the sum of all four counters: 3, 1, 2 and 4 give
            // "3/10" in green, while a zero score gives red text and "0/0" becomes "-".
            String score = nodeData.qualityScore + "/"
                + (nodeData.qualityScore + nodeData.qualityMin
                + nodeData.qualityMax + nodeData.qualityCount);
            if (score.startsWith("0/"))
                {
                if (score.equals("0/0"))
                    {
                    score = "-";
                    }
                textColor = COLOR_VERY_DARK_RED;
                }
            else
                {
                textColor = COLOR_VERY_DARK_GREEN;
                }
            setValue(score);
            }
        // Colours are set last, so the choice of whichever branch ran overrides the defaults from
        // the superclass call.
        setForeground(textColor);
        setBackground(bg);
        return this;
        }



}
