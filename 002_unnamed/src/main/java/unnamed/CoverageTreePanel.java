/*
 * Builds and drives a tree table of requirement nodes, with coverage statistics summed up the tree
 * and a three-state selection. buildTree and buildTreeFromList both end in buildTreeFull. That
 * method stores the root and node maps in inherited fields, runs propagateStatsUp once over the
 * whole tree, then builds the table, its renderers and editors, the scroll pane and the toolbar.
 * Whether the provider is an ItemTreePanel decides the wiring: a tree selection handler in that
 * case, a table mouse handler otherwise. Later, setCoverageStats writes stats on nodes and
 * aggregateStats sums them upward from root, so buildTreeFull must run first.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class CoverageTreePanel extends NodeTree implements AppConstants
{
   /**
    * Fixed at construction. Its type decides root selection and listener wiring in buildTreeFull,
    * and aggregateStats asks it whether only selected nodes are shown.
    */
   private final TreeProvider context;

   /**
    * Built at the end of buildTreeFull; getButtonPanel returns null before that.
    */
   private ToolBarPanel header;
   /**
    * Set only when the provider is an ItemTreePanel and left null otherwise, which onPathSelected
    * checks.
    */
   public TreeSelectionHandler3 selectionListener;

   public CoverageTreePanel(final TreeProvider _tic)
   {
      context = _tic;
   }

   public void buildTree(final short _treeLevelNode, final FilterableTreeNode _root, final Hashtable _mapNode,
                        final Hashtable searchNodes)
   {
      // Starts with an empty level list and no preselected parent node.
      buildTreeFromList(_treeLevelNode, new Vector(), _root, _mapNode, searchNodes);
   }

   public void buildTreeFromList(final short _treeLevelNode, final Vector _alTreeLevelNode, final FilterableTreeNode _root,
                                final Hashtable _mapNode, final Hashtable searchNodes)
   {
      buildTreeFull(_treeLevelNode, _alTreeLevelNode, _root, null, _mapNode, searchNodes);
   }

   public void buildTreeFull(final short _treeLevelNode, final Vector _alTreeLevelNode, final FilterableTreeNode _root,
                           final FilterableTreeNode _parentNodeSelected, final Hashtable _mapNode, final Hashtable searchNodes)
   {
      CTraceUtils.trace((short) 3, true, "[req tree fact ]  ", "   > building tree...");

      // Levels 5, 7 and 8 give the compact view, which changes the tree UI, the cell renderers and
      // the viewport background, and skips the column editors.
      final boolean bCompactView = _treeLevelNode == 5 || _treeLevelNode == 7
         || _treeLevelNode == 8;
      treeType = _treeLevelNode;
      root = _root;
      nodesByKey = _mapNode;
      this.searchNodes = searchNodes;

      renderer = new RequirementTreeTableModel(_treeLevelNode);
      renderer.setValueFormatter(new TreeNodeComparator4((RequirementTreeTableModel) renderer));
      renderer.setRoot(_root);
      // Stats are summed before the table is built, so the first paint already shows the totals.
      propagateStatsUp(root);
      view = new NodeTableModel(renderer);
      // Only level 6 allows several separate row ranges to be selected; every other level allows
      // one continuous range.
      if (_treeLevelNode == 6)
         view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      else
         view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      if (context instanceof ItemTreePanel)
      {
         selectRoot(true);
      }
      view.getTableHeader().setReorderingAllowed(false);
      view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

      // The model's width arrays are read by column index, so each must hold at least
      // getColumnCount entries.
      for (int i = 0; i < renderer.getColumnCount(); i++) // set preferred widths
      {
         view.getColumnModel().getColumn(i).setPreferredWidth(((RequirementTreeTableModel) renderer).getWidths()[i]);
         view.getColumnModel().getColumn(i).setMinWidth(((RequirementTreeTableModel) renderer).getMinWidths()[i]);
         view.getColumnModel().getColumn(i).setMaxWidth(((RequirementTreeTableModel) renderer).getMaxWidths()[i]);
      }

      // setup tree renderer+UI
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting renderer for the tree...");
      view.getTree().setUI(new ColoredTreeUI((short) 4, bCompactView));
      if (context instanceof ItemTreePanel)
      {
         view.getTree().setCellRenderer(new RequestNodeRenderer(bCompactView));

         // add tree listeners
         selectionListener = new TreeSelectionHandler3(view.getTree(), context, _alTreeLevelNode,
            _parentNodeSelected);
         // The same handler listens to both selection and expansion, and gets the level list and
         // preselected parent passed down from buildTreeFull.
         view.getTree().addTreeSelectionListener(selectionListener);
         view.getTree().addTreeExpansionListener(selectionListener);
      }
      else
      {
         view.getTree().setCellRenderer(new TreeNodeRenderer(bCompactView));

         // add listeners for mouse
         final TableMouseHandler tmh = new TableMouseHandler(this);
         view.addMouseListener(tmh);
         view.addMouseMotionListener(tmh);
      }

      // For each column the model names a renderer class, compared by identity with the known
      // classes. A null or unlisted class keeps JTable's default renderer.
      for (int i = 0; i < renderer.getColumnCount(); i++) // add renderers and editors...
      {
         Class cls = ((RequirementTreeTableModel) renderer).getColumnRendererClasses()[i];
         if (cls != null) // add renderer for column cellules
         {
            CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting renderer for column " + i + "...");
            if (cls == CheckBoxCellRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, bCompactView));
            }
            else if (cls == CheckboxCellRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, bCompactView));
            }
            else if (cls == CheckboxTableRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxTableRenderer(view, bCompactView));
            }
            else if (cls == PriorCellRenderer2.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new PriorCellRenderer2(view, renderer, bCompactView));
            }
            else if (cls == StatsCellRenderer14.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer14(view, renderer, bCompactView));
            }
            else if (cls == RadioButtonCellRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, _alTreeLevelNode, this,
                  _parentNodeSelected, bCompactView));
            }
            else if (cls == IdsCellRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new IdsCellRenderer(view, bCompactView));
            }
            else if (cls == StatsCellRenderer4.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer4(view, renderer, bCompactView));
            }
            else if (cls == StatsProgressRenderer.class)
            {
               view.getColumnModel().getColumn(i).setCellRenderer(new StatsProgressRenderer(view, renderer, bCompactView));
            }
         }
         // Compact trees get none of these custom editors.
         if (!bCompactView) // add editors for column cellules
         {
            cls = ((RequirementTreeTableModel) renderer).getColumnEditorClasses()[i];
            if (cls != null)
            {
               CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting editor for column " + i + "...");
               if (cls == CheckBoxCellEditor.class)
               {
                  view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
               }
               else if (cls == CheckBoxCellEditor2.class)
               {
                  view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));
               }
               else if (cls == RadioCellEditor.class)
               {
                  view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, _alTreeLevelNode, this,
                     _parentNodeSelected, bCompactView));
               }
            }
         }
      }

      // finish with the JScrollPane
      scrollPane = new JScrollPane(view);
      scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(bCompactView));

      // toolbar button flags
      long[] flags = new long[17];
      // Each bit is added at most once, so += works like a bitwise OR here. For example, level 0
      // gives 1 + 2 + 8 + 4194304 + 16 + 128 + 256 = 4194715.
      flags[0] += 1L;
      flags[0] += 2L;
      flags[0] += 8L;
      flags[0] += 4194304L;
      if ((_treeLevelNode == 0) || (_treeLevelNode == 3) || (_treeLevelNode == 4)
         || (_treeLevelNode == 5) || (_treeLevelNode == 7))
         flags[0] += 16L;
      if ((_treeLevelNode == 0) || (_treeLevelNode == 3))
      {
         flags[0] += 128L;
         flags[0] += 256L;
      }
      // Level 6 sets a bit in the second word; the other fifteen words stay zero.
      if (_treeLevelNode == 6)
         flags[1] += 16L;
      header = new ToolBarPanel(context, flags, (short) 4, searchNodes);

      // add the bottom panel with JScrollPane
      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(header.getToolBar(), BorderLayout.NORTH);
      panel.add(scrollPane, BorderLayout.CENTER);
   }

   @Override
   public void onPathSelected(final TreePath _path)
   {
      // Only trees wired with a selection handler record the path; the calling thread then sleeps
      // 210 ms.
      if (selectionListener != null)
      {
         selectionListener.setLastToggledPath(_path);
         CUtils.sleep(210L);
      }
   }

   /**
    * Walks the tree children-first and fills each non-leaf node's counts, ratio, timestamp, score
    * and duration from its children. Kind-4 leaves are worked out inside their parent's pass from
    * their linked specification or test ids.
    */
   public void propagateStatsUp(final FilterableTreeNode node)
   {
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively propagating (ascending) stats for node " +
         getNodePath(node) + "...");

      int nbRequirement = 0;
      int nbSpecOrTest = 0;
      int nbTest = 0;

      long totalRatio = 0;
      long totalNonZeroRatio = 0;

      double totalManualRatio = 0;
      long totalNonZeroManualRatio = 0;

      final RequirementNodeData ntn = (RequirementNodeData) node.getUserObject();
      if (ntn.getKind() == 4) // requirement leaves get their stats from their parent's pass
         return;

      // recursive call down the tree
      for (final Enumeration it = node.children(); it.hasMoreElements();)
      {
         final FilterableTreeNode e = (FilterableTreeNode) it.nextElement();
         // Children go first so that each child's totals are final before they are summed here.
         propagateStatsUp(e);
      }

      // for these children, do sum of stats then propag to ancestors
      for (final Enumeration it = node.children(); it.hasMoreElements();)
      {
         // recover user object
         final RequirementNodeData ntnChild = (RequirementNodeData) ((FilterableTreeNode) it.nextElement()).getUserObject();

         // requirement leaf: compute its stats from its linked specifications or tests
         if (ntnChild.getKind() == 4)
         {
            // The leaf's current level is the input percentage for the weighting below.
            int ratio = ntnChild.getLevel();

            // the requirement can have 0 up to N spec/test, so it must be updated correctly
            ArrayList listSpecOrTestID = ntnChild.specificationOrTestIds;

            int _nbSpecOrTest = 0;
            int _nbTest = 0;
            double _totalWeightedManualSyncState = 0;
            long _totalManualSyncState = 0;

            // Ids with no matching node add nothing, and a null map skips every id. In test mode
            // each test found counts as one spec-or-test and one test.
            Iterator it2 = listSpecOrTestID.iterator();
            while (it2.hasNext())
            {
               int specOrTestID = ((Integer) it2.next()).intValue();
               if (!AppContext.lifecycle.isSpecificationInLifecycleEnabled())
               {
                  Hashtable mapTestNode = AppContext.getTestNodes();
                  if (mapTestNode != null)
                  {
                     // Tests are looked up by key TestNode.uniqueIdOf with kind 6, specifications
                     // with kind 5.
                     FilterableTreeNode test = (FilterableTreeNode) mapTestNode.get(TestNode.uniqueIdOf((short) 6, specOrTestID));
                     if (test != null)
                     {
                        _nbSpecOrTest++;
                        _nbTest++;
                     }
                  }
               }
               else
               {
                  Hashtable mapSpecNode = AppContext.getSpecificationNodes();
                  if (mapSpecNode != null)
                  {
                     FilterableTreeNode nodeSpecNode = (FilterableTreeNode) mapSpecNode.get(TestNode.uniqueIdOf((short) 5,
                        specOrTestID));
                     if (nodeSpecNode != null)
                     {
                        SpecificationNode spec = (SpecificationNode) nodeSpecNode.getUserObject();
                        _nbSpecOrTest++;
                        // A found specification adds one to the spec-or-test count and its own
                        // test count to the test total.
                        _nbTest += spec.getNbTests();
                        // Scoring mode 2 weights each specification's level by its priority
                        // weight; any other mode sums the specification's start and end times
                        // instead.
                        if (AppContext.scoringMode == 2) // weighted by the specification priority
                        {
                           // For example, priority weights 2 and 1 with levels 50 and 100 give a
                           // weighted sum of 200 over a total weight of 3.
                           _totalWeightedManualSyncState += (double) (SpecificationUtils.getPriorityWeight(spec.getPriority())
                              * spec.getSpecLevel());
                           _totalManualSyncState += (long) SpecificationUtils.getPriorityWeight(spec.getPriority());
                        }
                        else
                        {
                           _totalWeightedManualSyncState += (double) spec.getStartTime();
                           _totalManualSyncState += spec.getEndTime();
                        }
                     }
                  }
               }
            }
            // now we got the stats for the req children, finally update node

            // compute ratio
            double weightedManualSyncState;
            if (AppContext.lifecycle.isSpecificationInLifecycleEnabled())
            {
               // Going on with that example and a leaf level of 80: 200 * 80 / 100 = 160, later
               // stored with sync state round(160 / 3) = 53.
               weightedManualSyncState = _totalWeightedManualSyncState * ratio / 100.0;
            }
            else
            {
               // Without the lifecycle, the leaf's own priority weight times its level is used,
               // and that weight is the divisor. Weight 3 and level 80 give ratio 240 and
               // timestamp 3, then level round(240 / 3) = 80, so the level is kept.
               weightedManualSyncState = RequirementUtils.getPriorityWeight(ntnChild.getPriority()) * ratio;
               _totalManualSyncState = RequirementUtils.getPriorityWeight(ntnChild.getPriority());
            }

            ntnChild.setNbSpecificationOrTests(_nbSpecOrTest);
            ntnChild.setNbTests(_nbTest);

            // Lifecycle results go to score, duration and sync state; otherwise to ratio,
            // timestamp and level. A zero divisor leaves the earlier level or sync state
            // unchanged.
            if (AppContext.lifecycle.isSpecificationInLifecycleEnabled())
            {
               ntnChild.setScore(weightedManualSyncState);
               ntnChild.setDuration(_totalManualSyncState);
               if (_totalManualSyncState != 0)
                  ntnChild.setSyncState((short) (int) Math.round(weightedManualSyncState / _totalManualSyncState));
            }
            else
            {
               ntnChild.setRatio(weightedManualSyncState);
               ntnChild.setTimestamp(_totalManualSyncState);
               if (_totalManualSyncState != 0)
                  ntnChild.setLevel((short) (int) Math.round(weightedManualSyncState / _totalManualSyncState));
            }
         }
         // Every child, leaf or not, adds to the sums; non-leaf children already hold their own
         // sums from the recursive pass.
         nbRequirement += ntnChild.getNbRequirements();
         nbSpecOrTest += ntnChild.getNbSpecificationOrTests();
         nbTest += ntnChild.getNbTests();
         totalRatio += ntnChild.getRatio();
         totalNonZeroRatio += ntnChild.getTimestamp();

         totalManualRatio += ntnChild.getScore();
         totalNonZeroManualRatio += ntnChild.getDuration();
      }

      // finally, update node stats to prepare computing of ancestors
      if (ntn != null)
      {
         ntn.setNbRequirements(nbRequirement);
         ntn.setNbSpecificationOrTests(nbSpecOrTest);
         ntn.setNbTests(nbTest);
         ntn.setRatio((double) totalRatio);
         ntn.setTimestamp(totalNonZeroRatio);
         // The sum is divided as a double, so the result is rounded. For example, 250 / 3
         // gives level 83. The sync state below divides a double and really rounds.
         if (totalNonZeroRatio != 0) ntn.setLevel((short) Math.round((double) totalRatio / totalNonZeroRatio));
         // Score and duration sums move up the same way as ratio and timestamp. A zero total
         // leaves the node's earlier sync state or level as it was.
         ntn.setScore(totalManualRatio);
         ntn.setDuration(totalNonZeroManualRatio);
         if (totalNonZeroManualRatio != 0) ntn.setSyncState((short) (int) Math.round(totalManualRatio / totalNonZeroManualRatio));
      }
   }

   /**
    * Recomputes every coverage sum from root, which buildTreeFull must have set.
    */
   public void refreshSelection()
   {
      aggregateStats(root);
   }

   /**
    * Sums the four coverage counts children-first. Kind-4 leaves return at once and keep whatever
    * stats setNodeCoverage gave them.
    */
   public void aggregateStats(final FilterableTreeNode node)
   {
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively propagating (ascending) stats for node " +
         getNodePath(node) + "...");

      int notCovered = 0;
      int noSyncYet = 0;
      int failed = 0;
      int unknown = 0;

      final RequirementNodeData nodes = (RequirementNodeData) node.getUserObject();
      if (nodes.getKind() == 4)
         return;

      // recursive call down the tree
      for (final Enumeration it = node.children(); it.hasMoreElements();)
      {
         final FilterableTreeNode e = (FilterableTreeNode) it.nextElement();
         aggregateStats(e);
      }

      // for these children, do sum of stats then propag to ancestors
      for (final Enumeration it = node.children(); it.hasMoreElements();)
      {
         // recover user object
         final RequirementNodeData ntnChild = (RequirementNodeData) ((FilterableTreeNode) it.nextElement()).getUserObject();

         // test tab if only selected nodes are currently shown
         if (context.isShowingSelectedOnly())
         {
            CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "only selected nodes are currently shown");
            // skip children deselected both manually and by the filter
            if (!((ntnChild.getSelectState() == 1)
               && (ntnChild.getFilterState() == 1)))
            {
               CTraceUtils.trace((short) 4, true, "[test tree fact]  ",
                  "this child node is currently selected (either manually or by the preset filter) : " +
                  ntnChild.getNbSuccess( ) + "-" + ntnChild.getNbFailure( ) + "-" + ntnChild.getNbUnknown( ) );
               // Reached unless both the select state and the filter state are 1. For example,
               // select state 2 with filter state 1 is still counted.
               notCovered += ntnChild.getNbNotCovered();
               noSyncYet += ntnChild.getNbSuccess();
               failed += ntnChild.getNbFailure();
               unknown += ntnChild.getNbUnknown();
            }
         }
         else
         {
            CTraceUtils.trace((short) 4, true, "[test tree fact]  ", "all nodes are currently shown: " +
               ntnChild.getNbSuccess( ) + "-" + ntnChild.getNbFailure( ) + "-" + ntnChild.getNbUnknown( ) );
            notCovered += ntnChild.getNbNotCovered();
            noSyncYet += ntnChild.getNbSuccess();
            failed += ntnChild.getNbFailure();
            unknown += ntnChild.getNbUnknown();
         }
      }

      // finally, update node stats to prepare computing of ancestors
      if (nodes != null)
      {
         // A new stats object replaces the old one, with counts in the order notCovered,
         // noSyncYet, failed, unknown; a node without children gets all zeros.
         nodes.setStats(new CoverageStats(notCovered, noSyncYet, failed, unknown));
      }
   }

   /**
    * Sets the state on the node and its whole subtree, parent before children. Ancestors are left
    * alone; updateSelectState recomputes a node from its children.
    */
   @Override
   public void setNodeSelectState(final FilterableTreeNode _node, final short _state)
   {
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "recursively setting node select state all for \"" +
         _node.getUserObject() + "\" with state " + RequirementNodeData.stateToString(_state) + "...");

      // set node new state expliciteley
      ((RequirementNodeData) _node.getUserObject()).setSelectState(_state);

      // recursively proceed with children
      for (Enumeration it = _node.children(); it.hasMoreElements();)
      {
         setNodeSelectState((FilterableTreeNode) it.nextElement(), _state);
      }
   }

   /**
    * Looks only at direct children. The result is 2 if children show only state 2, and 1 if only
    * state 1. Otherwise it is 3: mixed children, any child in state 3, no children, or only
    * unrecognised states.
    */
   @Override
   public void updateSelectState(final FilterableTreeNode _node)
   {
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "checking node select state for " + _node.getUserObject() +
         "...");

      final RequirementNodeData ntn = (RequirementNodeData) _node.getUserObject();
      boolean someSelected = false;
      boolean someDeselected = false;

      // browse selectable children list and recover all needed infos
      for (Enumeration it = _node.children(); it.hasMoreElements();)
      {
         final FilterableTreeNode nodeChild = (FilterableTreeNode) it.nextElement();
         final RequirementNodeData ntnChild = (RequirementNodeData) nodeChild.getUserObject();
         final short state = ntnChild.getSelectState();
         switch (state)
         {
            case 1:
               someDeselected = true;
               break;
            case 2:
               someSelected = true;
               break;
            case 3:
               someSelected = true;
               someDeselected = true;
               break;
            default:
               CTraceUtils.trace((short) 2, true, "[req tree fact ]  ", "state not identified");
               break;
         }
         // Once both flags are set the result can only be 3, so the remaining children are
         // skipped.
         if (someSelected && someDeselected)
            break; // premature end of loop
      }

      // now just analyze data
      if (someSelected && !someDeselected)
      {
         // all childs are selected
         ntn.setSelectState((short) 2);
      }
      else if (!someSelected && someDeselected)
      {
         // all childs are unselected
         ntn.setSelectState((short) 1);
      }
      else
      {
         // childs are mixed
         ntn.setSelectState((short) 3);
      }
   }

   public void setNodeCoverage(final FilterableTreeNode fsnode, final CoverageStats ncs)
   {
      CTraceUtils.trace((short) 4, true, "[req tree fact ]  ", "setting node coverage stats for \"" +
         fsnode.getUserObject( ) + "\" with " + ncs + "..." );
      ((RequirementNodeData) fsnode.getUserObject()).setStats(ncs);
   }

   /**
    * Keys must be tree nodes and values CoverageStats, or the casts throw. Each node's stats are
    * written first, then refreshSelection sums from root so the totals include the new values.
    */
   public void setCoverageStats(final Hashtable stats)
   {
      CTraceUtils.trace((short) 3, true, "[req tree fact ]  ", "setting coverage stats on a list of nodes...");

      // first set the manual stats on selectable nodes
      FilterableTreeNode node;
      for (Enumeration e = stats.keys(); e.hasMoreElements();)
      {
         node = (FilterableTreeNode) e.nextElement();
         setNodeCoverage((FilterableTreeNode) node, (CoverageStats) stats.get(node));
      }

      refreshSelection();
   }

   @Override
   public ToolBarPanel getButtonPanel()
   {
      return header;
   }

}
