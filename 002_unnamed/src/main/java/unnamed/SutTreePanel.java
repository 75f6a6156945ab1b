/*
 * Builds and maintains a tree table of nodes holding SutNodeData with aggregated statistics.
 * buildTree stores the root and lookup tables, then rolls statistics up from the leaves with
 * propagateStats. It then creates the table view, its column renderers and editors, a listener or
 * mouse handler depending on the provider, and a stats toolbar above a scroll pane. Select states
 * 1 to 3 are pushed down a subtree by setNodeSelectState, recomputed for a parent by
 * updateSelectState, and read back for state 2 by collectCheckedNames.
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

public class SutTreePanel extends NodeTree implements AppConstants {

    /**
     * Decides what buildTree installs: a DefaultTreePanel gets root selection and a
     * SutTreeListener, and any other provider gets a TableMouseHandler.
     */
    private final TreeProvider treeProvider;
    ToolBarPanel statsHeader;
    /**
     * Set only when the provider is a DefaultTreePanel; onPathSelected does nothing while it is
     * null.
     */
    public SutTreeListener treeListener;

    public SutTreePanel(TreeProvider treeProvider) {
        this.treeProvider = treeProvider;
    }

    /**
     * The shorter overloads fill in an empty expand-path vector and no chosen document.
     */
    public void buildTree(short treeType, FilterableTreeNode fpn, Hashtable nodesByKey, Hashtable selectedNodes) {
        buildTree(treeType, new Vector(), fpn, nodesByKey, selectedNodes);
    }

    public void buildTree(short treeType, Vector docExpandPaths, FilterableTreeNode fpn, Hashtable nodesByKey, Hashtable selectedNodes) {
        buildTree(treeType, docExpandPaths, fpn, null, nodesByKey, selectedNodes);
    }

    /**
     * Every call replaces the stored root, lookup tables, model, view, scroll pane and panel.
     */
    public void buildTree(short treeType, Vector docExpandPaths, FilterableTreeNode fpn, FilterableTreeNode chosenDoc, Hashtable nodesByKey, Hashtable selectedNodes) {

        CTraceUtils.trace((short) 3, true, "[sut tree fact ]  ", "   > building tree...");

        this.treeType = treeType;
        this.root = fpn;
        this.nodesByKey = nodesByKey;
        this.searchNodes = selectedNodes;

        // Types 8 and 5 get the compact look, which also turns off every column editor below.
        boolean isCompact = ((treeType == 8) || (treeType == 5));

        renderer = new SutTreeModel(treeType);
        renderer.setModelSupport(new SutTreeModelSupport((SutTreeModel) renderer));
        renderer.setRoot(fpn);

        // compute all stats
        propagateStats(root);
        ((SutNodeData) root.getUserObject()).computeScore();

        // build the tree table view
        view = new NodeTableModel(renderer);
        // Types 6 and 7 allow several separate rows to be selected; every other type allows one
        // contiguous range.
        if ((treeType == 7) || (treeType == 6)) {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
        if (treeProvider instanceof DefaultTreePanel) {
            selectRoot(true);
        }
        view.getTableHeader().setReorderingAllowed(false);
        view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The model's width arrays are indexed by column and need at least getColumnCount entries
        // each.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            view.getColumnModel().getColumn(i).setPreferredWidth(((SutTreeModel) renderer).getColumnWidths()[i]);
            view.getColumnModel().getColumn(i).setMinWidth(((SutTreeModel) renderer).getMinWidths()[i]);
            view.getColumnModel().getColumn(i).setMaxWidth(((SutTreeModel) renderer).getMaxWidths()[i]);
        }
        CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "setting renderer for the tree...");
        view.getTree().setUI(new ColoredTreeUI(
                (short) 2, isCompact));
        if (treeProvider instanceof DefaultTreePanel) {
            view.getTree().setCellRenderer(new TreeNodeRenderer2(isCompact));
            treeListener = new SutTreeListener(view.getTree(), treeProvider, docExpandPaths, chosenDoc);
            view.getTree().addTreeSelectionListener(treeListener);
            view.getTree().addTreeExpansionListener(treeListener);
        } else {
            view.getTree().setCellRenderer(new SutNodeRenderer(isCompact));
            TableMouseHandler mouseHandler = new TableMouseHandler(this);
            view.addMouseListener(mouseHandler);
            view.addMouseMotionListener(mouseHandler);
        }
        // Each column's renderer and editor are created from the class the model names for it. A
        // null class, or one not listed here, keeps the table's default.
        for (int i = 0; i < renderer.getColumnCount(); i++) {
            Class<?> rendererClass = ((SutTreeModel) renderer).getColumnRendererClasses()[i];
            if (rendererClass != null) {
                CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "setting renderer for column " + i + "...");
                if (rendererClass == CheckBoxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, isCompact));
                } else if (rendererClass == CheckboxCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new CheckboxCellRenderer(view, isCompact));
                } else if (rendererClass == StatsCellRenderer13.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer13(view, renderer, isCompact));
                } else if (rendererClass == RadioButtonCellRenderer.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new RadioButtonCellRenderer(view, docExpandPaths, this, chosenDoc, isCompact));
                } else if (rendererClass == StatsCellRenderer5.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new StatsCellRenderer5(view, renderer, isCompact));
                } else if (rendererClass == ProgressBarCellRenderer2.class) {
                    view.getColumnModel().getColumn(i).setCellRenderer(new ProgressBarCellRenderer2(view, renderer, isCompact));
                }
            }
            if (!isCompact) {
                Class<?> editorClass = ((SutTreeModel) renderer).getColumnEditorClasses()[i];
                if (editorClass != null) {
                    CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "setting editor for column " + i + "...");
                    if (editorClass == CheckBoxCellEditor.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
                    } else if (editorClass == CheckBoxCellEditor2.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor2(view, this));
                    } else if (editorClass == RadioCellEditor.class) {
                        view.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(view, docExpandPaths, this, chosenDoc, isCompact));
                    }
                }
            }
        }
        scrollPane = new JScrollPane(view);
        scrollPane.getViewport().setBackground(
                ColoredTreeUI.pickBackground(isCompact));

        // metric flags for the stats toolbar
        long[] tn = new long[17];
        // Flag sums handed to ToolBarPanel. Slot 0 always gets 1+2+8+4194304, plus 16 for types 1,
        // 2 and 8. Slot 1 gets 8 for types 6 and 7, and the other 15 slots stay 0.
        tn[0] += 1L;
        tn[0] += 2L;
        tn[0] += 8L;
        tn[0] += 4194304L;
        if ((treeType == 1) || (treeType == 2) || (treeType == 8)) {
            tn[0] += 16L;
        }
        if ((treeType == 6) || (treeType == 7)) {
            tn[1] += 8L;
        }

        // The first argument is true when the QUALITY module is not enabled; the label is added
        // only if it reports itself shown.
        AdLabel al = new AdLabel(Globals.enabledModules.get("QUALITY") == null, Globals.translator.getTerm("ads.info.quality_metrics", Globals.productTerm));
        statsHeader = new ToolBarPanel(treeProvider, tn, (short) 2, selectedNodes);
        JPanel containerPanel = new JPanel(new BorderLayout());
        containerPanel.add(statsHeader.getToolBar(), BorderLayout.NORTH);
        if (al.isShown()) {
            containerPanel.add(al.getLabel(), BorderLayout.CENTER);
        }
        panel = new JPanel(new BorderLayout());
        panel.setBorder(Globals.panelBorder);
        panel.add(containerPanel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void onPathSelected(TreePath treePath) {
        // Hands the path to the listener, then blocks the calling thread for 210 ms; without a
        // listener nothing happens.
        if (treeListener != null) {
            treeListener.setExpandedPath(treePath);
            CUtils.sleep(210L);
        }
    }

    //  recursively compute stats for all nodes
    public void propagateStats(FilterableTreeNode node) {

        // Post-order roll-up: children are processed first, then each child's values are summed
        // into this node. A type-11 node does nothing when visited directly. Its values are filled
        // in by its parent's loop from the requirement nodes listed in requirementIds, so a
        // type-11 root gets nothing.
        CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "recursively propagating (ascending) stats for node " + getNodePath(node) + "...");

        int nbSuts = 0;
        int nbRequirements = 0;
        long createdAt = 0;
        long updatedAt = 0;
        double progress = 0.0;
        long dueDate = 0;
        double coverage = 0.0;
        long lastRunTime = 0;
        int passedCount = 0;
        int failedCount = 0;
        int blockedCount = 0;
        int notRunCount = 0;

        SutNodeData data = (SutNodeData) node.getUserObject();

        if (data.getType() != 11) {

            Enumeration childEnum1 = node.children();
            while (childEnum1.hasMoreElements()) {
                propagateStats((FilterableTreeNode) childEnum1.nextElement());
            }

            Enumeration childEnum2 = node.children();
            while (childEnum2.hasMoreElements()) {
                SutNodeData childData = (SutNodeData) ((FilterableTreeNode) childEnum2.nextElement()).getUserObject();
                if (childData.getType() == 11) {
                    short weight = childData.getWeight();
                    // When the global requirement table is null, a type-11 child keeps whatever
                    // values it already had, and those are summed as they are.
                    Hashtable qcNodes = Globals.getRequirementNodes();
                    if (qcNodes != null) {
                        ArrayList reqIds = childData.requirementIds;
                        int nbRequirements2 = 0;
                        long createdAt2 = 0;
                        long updatedAt2 = 0;
                        double progress2 = 0;
                        long dueDate2 = 0;
                        double coverage2 = 0;
                        long lastRunTime2 = 0;
                        Iterator it = reqIds.iterator();
                        while (it.hasNext()) {
                            int reqId = (Integer) it.next();
                            // Requirement nodes are looked up by unique id of type 4; ids with no
                            // node are skipped and add nothing.
                            FilterableTreeNode qcNode = (FilterableTreeNode) qcNodes.get(TestNode.uniqueIdOf((short) 4, reqId));
                            if (qcNode != null) {
                                RequirementNodeData qcData = (RequirementNodeData) qcNode.getUserObject();
                                // requirementCountMode picks what one requirement adds: mode 1
                                // counts it once, mode 2 adds its specification-or-test count and
                                // mode 3 its test count. Any other mode leaves the count at 0.
                                if (Globals.requirementCountMode == 1) {
                                    nbRequirements2++;
                                } else if (Globals.requirementCountMode == 2) {
                                    nbRequirements2 += qcData.getNbSpecificationOrTests();
                                } else if (Globals.requirementCountMode == 3) {
                                    nbRequirements2 += qcData.getNbTests();
                                }
                                progress2 += qcData.getRatio();
                                dueDate2 += qcData.getTimestamp();
                                coverage2 += qcData.getScore();
                                lastRunTime2 += qcData.getDuration();
                            }
                        }
                        childData.setNbRequirements(nbRequirements2);
                        // createdAt holds the weight and updatedAt 1 for each type-11 node. Summed
                        // up the tree, they give the total weight and the number of such leaves;
                        // here the recomputed weight equals the weight itself.
                        createdAt2 = 1 * weight;
                        updatedAt2 = 1;
                        // Sums of ratios and scores are scaled by the weight as a percentage:
                        // weight 50 with ratios 30 and 50 gives 80 * 50 / 100 = 40.
                        progress2 = progress2 * weight / 100.0;
                        coverage2 = coverage2 * weight / 100.0;

                        childData.setCreatedAt(createdAt2);
                        childData.setUpdatedAt(updatedAt2);
                        if (updatedAt2 != 0) {
                            childData.setWeight((short) Math.round(createdAt2 / updatedAt2));
                        }
                        childData.setProgress(progress2);
                        childData.setDueDate(dueDate2);
                        if (dueDate2 != 0) {
                            // Divides in double arithmetic only when the divisor is non-zero, then
                            // rounds and narrows the result to short.
                            childData.setLegacyWeight((short) Math.round(progress2 / dueDate2));
                        }
                        childData.setCoverage(coverage2);
                        childData.setLastRunTime(lastRunTime2);
                        if (lastRunTime2 != 0) {
                            childData.setLifecycleWeight((short) Math.round(coverage2 / lastRunTime2));
                        }
                    }
                }
                nbSuts += childData.getNbSuts();
                nbRequirements += childData.getNbRequirements();
                createdAt += childData.getCreatedAt();
                updatedAt += childData.getUpdatedAt();
                progress += childData.getProgress();
                dueDate += childData.getDueDate();
                coverage += childData.getCoverage();
                lastRunTime += childData.getLastRunTime();
                // accumulate status numbers for childs
                childData.computeScore();
                // Read after computeScore has run on this child, so the counts summed are the ones
                // it just computed.
                passedCount += childData.passedCount;
                failedCount += childData.failedCount;
                blockedCount += childData.blockedCount;
                notRunCount += childData.notRunCount;
            }

            // computing current node stats
            if (data != null) {
                data.setNbSuts(nbSuts);
                data.setNbRequirements(nbRequirements);
                data.setCreatedAt(createdAt);
                data.setUpdatedAt(updatedAt);
                if (updatedAt != 0) {
                    // Integer division of summed weights by leaf count gives a truncated average:
                    // children weighing 50 and 75 with one leaf each give 125 / 2 = 62.
                    data.setWeight((short) Math.round(createdAt / updatedAt));
                }
                data.setProgress(progress);
                data.setDueDate(dueDate);
                if (dueDate != 0) {
                    data.setLegacyWeight((short) Math.round(progress / dueDate));
                }
                data.setCoverage(coverage);
                data.setLastRunTime(lastRunTime);
                if (lastRunTime != 0) {
                    data.setLifecycleWeight((short) Math.round(coverage / lastRunTime));
                }
                // store the accumulated status counts
                data.passedCount = passedCount;
                data.failedCount = failedCount;
                data.blockedCount = blockedCount;
                data.notRunCount = notRunCount;
            }
        }
    }

    //  recursively set all child nodes check state to same state
    @Override
    public void setNodeSelectState(FilterableTreeNode node, short state) {
        // Sets the state on the node and then, depth first, on every descendant, so the whole
        // subtree ends up with one state.
        CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "recursively setting node select state all for \"" + node.getUserObject() + "\" with state " + SutNodeData.selectStateName(state) + "...");
        ((SutNodeData) node.getUserObject()).setSelectState(state);
        Enumeration childEnum = node.children();
        while (childEnum.hasMoreElements()) {
            setNodeSelectState((FilterableTreeNode) childEnum.nextElement(), state);
        }
    }

    //  update node select state according to the select state of its children
    @Override
    public void updateSelectState(FilterableTreeNode node) {
        // State 1 sets c1, state 2 sets c2 and state 3 sets both; other values are only logged.
        // All 2s gives 2, all 1s gives 1 and anything mixed gives 3. A node without children also
        // gets 3, since both flags stay false.
        CTraceUtils.trace((short) 4, true, "[sut tree fact ]  ", "checking node select state for " + node.getUserObject() + "...");
        SutNodeData data = (SutNodeData) node.getUserObject();
        boolean c1 = false;
        boolean c2 = false;
        Enumeration enum1 = node.children();
        while (enum1.hasMoreElements()) {
            SutNodeData childData = (SutNodeData) ((FilterableTreeNode) enum1.nextElement()).getUserObject();
            switch (childData.getSelectState()) {
            case 1:
                c1 = true;
                break;
            case 2:
                c2 = true;
                break;
            case 3:
                c1 = true;
                c2 = true;
                break;
            default:
                CTraceUtils.trace((short) 2, true, "[sut tree fact ]  ", "state not identified");
            }
            // stop as soon as both selected and unselected children have been found
            if (c1 && c2) {
                break;
            }
        }
        if (c2 && !c1) {
            data.setSelectState((short) 2);
        } else if (!c2 && c1) {
            data.setSelectState((short) 1);
        } else {
            data.setSelectState((short) 3);
        }
    }

    public Vector getCheckedNames(short typeToBeChecked) {
        // Starts from the root stored by the last buildTree call, so buildTree must run first.
        return collectCheckedNames(root, typeToBeChecked);
    }

    public Vector collectCheckedNames(FilterableTreeNode node, short typeToBeChecked) {
        // Pre-order walk: a node of the requested type in select state 2 adds "name version"
        // before its descendants' entries. Each level builds a fresh Vector and copies its
        // children's results into it.
        CTraceUtils.trace((short) 3, true, "[sut tree fact ]  ", "recursively getting name and versions for checked nodes from \"" + node.getUserObject() + "...");
        Vector checkedSutNames = new Vector();
        SutNodeData data = (SutNodeData) node.getUserObject();
        if (data.getType() == typeToBeChecked) {
            if (data.getSelectState() == 2) {
                checkedSutNames.add(data.getName() + " " + data.getVersion());
            }
        }
        Enumeration childEnum = node.children();
        while (childEnum.hasMoreElements()) {
            Vector checkedSutNames2 = collectCheckedNames((FilterableTreeNode) childEnum.nextElement(), typeToBeChecked);
            for (int i = 0; i < checkedSutNames2.size(); i++) {
                checkedSutNames.add(checkedSutNames2.get(i));
            }
        }
        return checkedSutNames;
    }

    @Override
    public ToolBarPanel getButtonPanel() {
        // Returns the stats toolbar, which stays null until buildTree has run.
        return statsHeader;
    }

}
