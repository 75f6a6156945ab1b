/*
 * Paints a full-width background band for each tree row before the standard tree painting. It also
 * exposes the static color rule that the cell renderers in this program share, so rows of the same
 * node type get the same color in trees and tables. The rule checks selection first, then the
 * node's numeric type, and otherwise falls back to the read-only or read-write default background.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * Tree UI that paints the background of each row according to the node type.
 */
public class ColoredTreeUI extends BasicTreeUI implements IConstantsStyle, AppConstants {

    private final short viewType;
    /**
     * When true, the default row color is COLOR_R_TREE_BG instead of COLOR_RW_TREE_BG; the
     * one-argument constructor leaves it false.
     */
    private final boolean alternate;

    public ColoredTreeUI(short viewType) {
        this(viewType, false);
    }

    public ColoredTreeUI(short viewType, boolean alternate) {
        super();
        this.viewType = viewType;
        this.alternate = alternate;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Bands are filled for every row index before super.paint, so the standard painting draws
        // handles, icons and labels over them; a row whose bounds come back null is skipped.
        int currentRow = 0;
        int maxRow = tree.getRowCount();
        while (currentRow < maxRow) {
            Rectangle rect = tree.getRowBounds(currentRow);
            if (rect != null) {
                int rowHeight = (int) rect.height;
                TreePath path = tree.getPathForRow(currentRow);
                FilterableTreeNode node = (FilterableTreeNode) path.getLastPathComponent();
                TestNode nodeData = (TestNode) node.getUserObject();
                boolean selected = false;
                // Selection is tested per row by copying the selected paths into a Vector and
                // calling contains, which compares TreePath objects with equals, that is, by their
                // path components.
                TreePath[] selectionPaths = tree.getSelectionPaths();
                if (selectionPaths != null) {
                    Vector selectedPathSet = new Vector();
                    selectedPathSet.addAll(Arrays.asList(selectionPaths));
                    if (selectedPathSet.contains(tree.getPathForRow(currentRow)))
                        selected = true;
                }
                // In view type 16, a node of type 26 is passed as null, so it gets the default
                // background instead of COLOR_TREE_PROJECT_BG.
                if (viewType == 16 && nodeData.getType() == 26)
                    g.setColor(pickRowColor(null, selected, alternate));
                else
                    g.setColor(pickRowColor(nodeData, selected, alternate));
                // The top of the band is the row index times this row's height, and the band spans
                // the whole component width.
                g.fillRect(0, currentRow * rowHeight, c.getWidth(), rowHeight);
            }
            currentRow++;
        }
        super.paint(g, c);
    }

    /**
     * The order of checks matters: selection wins over every type, a null node gives the default,
     * and types 18, 14, 20 and any unlisted type also get the default. Example: a type 21 node is
     * cast to RightNode and gets COLOR_TREE_RIGHTGROUP_BG only when its action is 22, and the
     * default for any other action.
     */
    public static Color pickRowColor(TestNode nodeData, boolean selected, boolean alternate) {
        if (selected)
            return UIManager.getColor("Table.selectionBackground"); //$NON-NLS-1$
		Color defaultColor = alternate ? COLOR_R_TREE_BG : COLOR_RW_TREE_BG;
        if (nodeData == null)
            return defaultColor;
        if (nodeData.getType() == 16)
            return COLOR_TREE_STEP_BG;
        if (nodeData.getType() == 17)
            return COLOR_TREE_STEPPARAMETERS_BG;
        if (nodeData.getType() == 18)
            return defaultColor;
        if (nodeData.getType() == 19)
            return COLOR_TREE_STEPCHECKS_BG;
        if (nodeData.getType() == 14 || nodeData.getType() == 20)
            return defaultColor;
        if (nodeData.getType() == 2)
            return COLOR_TREE_CATEGORY_BG;
        if (nodeData.getType() == 13)
            return COLOR_TREE_COMPANY_BG;
        if (nodeData.getType() == 31)
            return COLOR_TREE_DASHBOARDGROUP_BG;
        if (nodeData.getType() == 32)
            return COLOR_TREE_DASHBOARDITEM_BG;
        if (nodeData.getType() == 26)
            return COLOR_TREE_PROJECT_BG;
        if (nodeData.getType() == 8)
            return COLOR_TREE_CAMPAIGN_BG;
        if (nodeData.getType() == 21) {
            RightNode rightNode = (RightNode) nodeData;
            if (rightNode.getAction() == 22)
                return COLOR_TREE_RIGHTGROUP_BG;
            else
                return defaultColor;
        }
        return defaultColor;
    }

    /**
     * Gives the same choice of default as pickRowColor makes for an unselected row with no node.
     */
    public static Color pickBackground(boolean readOnly) {
        return readOnly ? COLOR_R_TREE_BG : COLOR_RW_TREE_BG;
    }
}
