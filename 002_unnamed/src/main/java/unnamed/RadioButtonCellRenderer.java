/*
 * Renders a radio-button cell for each row of a node table. The renderer fetches the row's tree
 * node from column 0 of its NodeTableModel and colours the background through
 * ColoredTreeUI.pickRowColor. It then asks canMoveNode whether that node passes the allowed-type
 * and ancestry rules against the given root node. A movable row gets this component, checked from
 * the record's radio flag; any other row gets a disabled button. canMoveNode is static and needs
 * no renderer instance.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RadioButtonCellRenderer extends RadioOption implements AppConstants, TableCellRenderer {

  private final NodeTableModel table;
  private final Vector allowedTypes;
  private final NodeTree treeBuilder;
  private final FilterableTreeNode rootNode;
  private final boolean treeMode;

  public RadioButtonCellRenderer(NodeTableModel table, Vector allowedTypes, NodeTree treeBuilder, FilterableTreeNode rootNode, boolean treeMode) {
    super("", false);
    this.table = table;
    this.allowedTypes = allowedTypes;
    this.treeBuilder = treeBuilder;
    this.rootNode   = rootNode;
    this.treeMode    = treeMode;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "getTableCellRendererComponent()");
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "- isSelected: " + isSelected);
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "- hasFocus  : " + hasFocus);
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "- row       : " + row);
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "- column    : " + column);

    // Column 0 of the model must hold the row's FilterableTreeNode, and its user object must be a
    // TestNode. The JTable argument passed by Swing is not used for this lookup.
    FilterableTreeNode censusNode = (FilterableTreeNode)this.table.getValueAt(row, 0);
    TestNode record = (TestNode)censusNode.getUserObject();
    CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "- node      : " + record.getLabel());

    // Determine the background of this cell
    //
    setBackground( ColoredTreeUI.pickRowColor(record, isSelected, treeMode) );

    // When the node is movable, this one instance is returned for every such cell, so its checked
    // state is reset on each call. Otherwise a new disabled button with the same background is
    // built for the cell.
    if (canMoveNode(censusNode, allowedTypes, treeBuilder, rootNode) ) {
      this.setChecked( record.isRadioSelected() );
      return this;
    } else {
      JRadioButton cell = new JRadioButton();
      cell.setEnabled(false);
      cell.setBackground( ColoredTreeUI.pickRowColor(record, isSelected, treeMode) );
      return cell;
    }
  }

  /**
  *  Determine whether the specified node can be moved UNDER the selected node
  *
  *  @param censusNode   tree node to move
  *  @param allowedTypes node types allowed to be moved
  *  @param treeBuilder  tree used to check the ancestry, may be null
  *  @param rootNode     selected node to be examined, may be null
  */
  public static boolean canMoveNode(FilterableTreeNode censusNode, Vector allowedTypes, NodeTree treeBuilder, FilterableTreeNode rootNode) {

    // Checks run in order and the first failure returns false: type not allowed; same id and type
    // as rootNode; same as rootNode's parent; isChildOf(censusNode, rootNode); then a child name
    // clash. With a null treeBuilder or rootNode, only the type check applies.
    TestNode testNode          = (TestNode)censusNode.getUserObject();
    // The type is boxed as a Short, so allowedTypes must hold Short values; an Integer with the
    // same number does not match.
    if (!allowedTypes.contains( new Short(testNode.getType()) )) {
      return false;
    }
    if (treeBuilder == null || rootNode == null) {
      return true;
    }

    TestNode rootTestNode      = (TestNode)rootNode.getUserObject();
    int      rootTestNodeId    = rootTestNode.getId();
    short    rootTestNodeType  = rootTestNode.getType();
    String   rootTestNodeName  = rootTestNode.getName();

    // The node to move may not be the selected one
    //
    if (testNode.getId()       == rootTestNodeId &&
        testNode.getType()     == rootTestNodeType ) {
      CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "do not move to itself !");
      return false;
    }

    // Nor its parent
    //
    if (rootNode.getParent() != null) {
      TestNode              checkParentTestNode = (TestNode )((FilterableTreeNode)rootNode.getParent()).getUserObject();
      int                   checkParentTestNodeId   = checkParentTestNode.getId();
      short                 checkParentTestNodeType = checkParentTestNode.getType();
      if (testNode.getId()       == checkParentTestNodeId   &&
          testNode.getType()     == checkParentTestNodeType ) {
        CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "do not move to its parent !");
        return false;
      }
    }

    // Nor one of its childs
    //
    if (treeBuilder.isChildOf(censusNode, rootNode) ) {
      CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "do not move to one of its childs !");
      return false;
    }

      // No child may already have the same name and type as the selected node
      // (for type 11, the same name, type and version)
      //
      Enumeration childs = censusNode.children();
      while (childs.hasMoreElements()) {
        FilterableTreeNode child = (FilterableTreeNode)childs.nextElement();
        TestNode record    = (TestNode)child.getUserObject();

        // Names, and for type 11 also versions, are compared ignoring case, and only the direct
        // children of censusNode are checked. Example: a rootNode named Login of type 5 is refused
        // when censusNode has a child login of type 5. For type 11, app 2.0 beside App 1.0 is
        // allowed. For type 11, records on both sides must be SutNodeData.
        if (rootTestNodeType == 11) {
          if (record.getName().equalsIgnoreCase(rootTestNodeName) &&
              record.getType()           == rootTestNodeType ) {
            if ( ((SutNodeData)record).getVersion().equalsIgnoreCase( ((SutNodeData)rootTestNode).getVersion() ) ) {
              CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "do not move if an existing child does already have the same name + version !");
              return false;
            }
          }
        } else {
          if (record.getName().equalsIgnoreCase(rootTestNodeName) &&
              record.getType()           == rootTestNodeType ) {
            CTraceUtils.trace((short) 4, true, "[radio rnd     ]  ", "do not move if an existing child does already have the same name !");
            return false;
          }
        }

      }

      return true;
  }

}
