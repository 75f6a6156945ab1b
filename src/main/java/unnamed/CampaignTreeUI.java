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
 * This class is used for the UI of campaign trees, especially to paint the background of the cells depending on the node represented.
 */
public class CampaignTreeUI extends BasicTreeUI implements AppConstants, IConstantsStyle {
	private final short nodeType;
	private final boolean useAltColors;

	/**
	 * To create a campaign tree UI. This UI is used to dynamically modify the color of rows.
	 * 
	 * @param theNodeType
	 *            type of corresponding nodes of tree
	 */
	public CampaignTreeUI(short theNodeType) {
		// Defaults to the non-alternate background.
		this(theNodeType, false);
	}

	/**
	 * To create a campaign tree UI. This UI is used to dynamically modify the color of rows.
	 * 
	 * @param theNodeType
	 *            type of corresponding nodes of tree
	 * @param theUseAltColors
	 *            whether the alternate background color is used
	 */
	public CampaignTreeUI(short theNodeType, boolean theUseAltColors) {
		super();
		nodeType = theNodeType;
		useAltColors = theUseAltColors;
	}

	/**
	 * Overriding of the method in charge of painting the cells. Changing colors according to the associated node.
	 * 
	 * @param g
	 *            graphic context
	 * @param c
	 *            component
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		// Current best guess bounds for the given path
		Rectangle bounds = null;
		// A single rectangle is reused for every row.
		Rectangle allBounds = new Rectangle(0, 0, 0, 0);
		final int rowCount = tree.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			// First get the bounds for the given row.
			bounds = tree.getRowBounds(i);
			if (bounds != null) {
				allBounds.x = allBounds.y = 0;
				// Uses the full component width so the colour spans the whole row, not just the
				// label.
				allBounds.width = c.getWidth();
				allBounds.height = bounds.height;
				// Uses the row's own vertical position, so rows of differing heights and insets
				// line up.
				allBounds.y = bounds.y;
				TreeNodeData object = (TreeNodeData) ((SearchTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
				boolean isSelected = false;
				// Selection paths are read again for each row; a null array means nothing is
				// selected.
				TreePath[] selectedRows = tree.getSelectionPaths();
				if (selectedRows != null) {
					Vector selectedPaths = new Vector();
					selectedPaths.addAll(Arrays.asList(selectedRows));
					if (selectedPaths.contains(tree.getPathForRow(i))) isSelected = true;
				}
				// in trees of type 16, nodes of type 26 get the default background
				if (nodeType == 16 && object.getType() == 26) {
					g.setColor(getRowBackground(null, isSelected, useAltColors));
				} else {
					g.setColor(getRowBackground(object, isSelected, useAltColors));
				}
				g.fillRect(allBounds.x, allBounds.y, allBounds.width,
						allBounds.height);
			}
		}

		// Backgrounds are filled first so the superclass draws lines, handles and cells over them.
		super.paint(g, c);
	}

	/**
	 * Returns the background color of a row.
	 * 
	 * @param object
	 *            node at the row to paint, or <code>null</code> for the default background
	 * @param isSelected
	 *            whether the row is selected
	 * @param alternate
	 *            whether the alternate background color is used
	 * @return the background color of the row
	 */
	public static Color getRowBackground(TreeNodeData object, boolean isSelected, boolean alternate) {
		// Selection takes precedence over every type colour.
		if (isSelected) {
			return UIManager.getColor("Table.selectionBackground");
		}

		Color c = null;
		if (alternate) {
			c = COLOR_R_TREE_BG;
		} else {
			c = COLOR_RW_TREE_BG;
		}

		// A null item gets the plain background; paint() uses this for type-26 nodes in type-16
		// trees.
		if (object == null) return c;

		if (object.getType() == 16) {
			return COLOR_TREE_STEP_BG;
		} else if (object.getType() == 17) {
			return COLOR_TREE_STEPPARAMETERS_BG;
		} else if (object.getType() == 18) {
			return c;
		} else if (object.getType() == 19) {
			return COLOR_TREE_STEPCHECKS_BG;
		}

		else if (object.getType() == 14 || object.getType() == 20) {
			return c;
		}

		else if (object.getType() == 2) {
			return COLOR_TREE_CATEGORY_BG;
		} else if (object.getType() == 13) {
			return COLOR_TREE_COMPANY_BG;
		}

		else if (object.getType() == 31) {
			return COLOR_TREE_DASHBOARDGROUP_BG;
		} else if (object.getType() == 32) {
			return COLOR_TREE_DASHBOARDITEM_BG;
		}

		else if (object.getType() == 26) {
			return COLOR_TREE_PROJECT_BG;
		} else if (object.getType() == 8) {
			return COLOR_TREE_CAMPAIGN_BG;
		}

		else if (object.getType() == 21) {
			// Type-21 items must be RightNodeData, or this cast throws. Only action 22 gets the
			// group colour.
			if (((RightNodeData) object).getAction() == 22) {
				return COLOR_TREE_RIGHTGROUP_BG;
			}

			else {
				return c;
			}
		}

		return c;
	}

	/**
	 * Same base colour choice that getRowBackground() makes for a null item.
	 */
	public static Color getBackgroundFor(final boolean alternate) {
		if (alternate) {
			return COLOR_R_TREE_BG;
		} else {
			return COLOR_RW_TREE_BG;
		}
	}
}
