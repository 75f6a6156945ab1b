/*
 * Builds and drives a tree table of SUT nodes. Its columns, renderers, editors, listeners and
 * toolbar depend on a short tree type and on whether the owner is a TreeBuilderPanel. buildTree
 * stores the root and the two node tables in inherited fields and rolls statistics up the tree
 * with propagateStats. It then builds the TreeTable, its scroll pane and the toolbar that together
 * make up the inherited panel. setSelectState and checkSelectState keep three-valued select states
 * consistent between a node and its children. getCheckedNames walks down from the stored root, so
 * it needs buildTree to have run first.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class SutTreePanel extends BaseTreePanel implements AppConstants{
  private final TreeView owner;

  // -- auxiliary graphic elements 
  ToolbarPanel statsPanel;

  /**
   * Set only when the owner is a TreeBuilderPanel. Otherwise it stays null and onPathSelected does
   * nothing.
   */
  public SutTreeListener	treeListener;

  public SutTreePanel(TreeView _owner){ 
    owner = _owner; 
  }   

  /**
   * Shorthand with no excluded root types: an empty vector is passed on.
   */
  public void initTree(short type,SearchTreeNode bigRoot,Hashtable _thtNodes,Hashtable _thtSubNodes){
    initTree(type,new Vector(),bigRoot,_thtNodes,_thtSubNodes);
  }

  /**
   * initTree never excludes a subtree. It passes null for excludedRootSubtree, which reaches
   * SutTreeListener, RadioMoveRenderer and RadioCellEditor.
   */
  public void initTree(short type,Vector excludedRootTypes,SearchTreeNode bigRoot,Hashtable _thtNodes,Hashtable _thtSubNodes){
    buildTree(type,excludedRootTypes,bigRoot,null,_thtNodes,_thtSubNodes);
  }

  /**
   * Build "suts" tree
   **/
  public void buildTree(short type,Vector excludedRootTypes,SearchTreeNode bigRoot,SearchTreeNode excludedRootSubtree,Hashtable _thtNodes,Hashtable _thtSubNodes){
    // Order matters here. The model gets its root before the stats are propagated, and the stats
    // are complete before the TreeTable is created from the model. After that, the owner type
    // decides between listener-driven and mouse-driven handling. Types 5 and 8 switch on
    // doubleBufferized, which is passed to the UI, the renderers and the background, and which
    // also suppresses every custom cell editor.
    boolean	  doubleBufferized;
    CTraceUtils.trace((short) 3,true,"[sut tree fact ]  ","   > building tree...");

    // These inherited fields are replaced on every call by plain assignment, so nodesByKey and
    // searchNodes refer to the caller's tables, not copies.
    treeType  = type;
    rootNode = bigRoot;
    nodesByKey = _thtNodes;
    searchNodes = _thtSubNodes;

    doubleBufferized = (type==8||type==5);

    // build the context (table model) 
    nodeContext = new SutColumns(type);
    nodeContext.setComparator(
        new SutRowComparator((SutColumns) nodeContext));
    // propagateStats calls computeScore on each child it visits but never on the node it starts
    // from. The root's score is therefore computed separately right after the propagation.
    nodeContext.setRoot(bigRoot);

    // propagate the stats up the tree
    //---------------------------------------------------------------------
    propagateStats(rootNode);
    ((SutNodeData) (rootNode.getUserObject())).computeScore();

    // build the tree
    //---------------
    treeView = new TreeTable(nodeContext);					

    // selection mode depending on tree type
    if(type!=7 && type!=6){
      // Types 6 and 7 get selection mode 2; every other type gets mode 1.
      treeView.getSelectionModel().setSelectionMode(1);
    }else{
      treeView.getSelectionModel().setSelectionMode(2);
    }

    // The root is selected up front only when the owner is a TreeBuilderPanel.
    if(owner instanceof TreeBuilderPanel) selectRoot(true);
    treeView.getTableHeader().setReorderingAllowed(false);
    treeView.setAutoResizeMode(4);
    int  row;
    for(int i = 0; i < nodeContext.getColumnCount(); i++) {
      // row is simply the column index. The width, minimum width and maximum width arrays from
      // SutColumns must each hold at least getColumnCount() entries, or this loop throws.
      row = i;
      treeView.getColumnModel().getColumn(i).setPreferredWidth(((SutColumns) nodeContext).getWidths()[row]);
      treeView.getColumnModel().getColumn(i).setMinWidth(((SutColumns) nodeContext).getMinWidths()[row]);
      treeView.getColumnModel().getColumn(i).setMaxWidth(((SutColumns) nodeContext).getMaxWidths()[row]);	
    }

    // set ui for the sut tree
    // ----------------------------------
    CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","setting renderer for the tree...");
    treeView.getTree().setUI(new CampaignTreeUI((short) 2,doubleBufferized));

    // set the node renderers
    //------------------------
    if(owner instanceof TreeBuilderPanel){		
      // set a specific renderer
      //--> for "move" operations
      treeView.getTree().setCellRenderer(new SutNodeRenderer(doubleBufferized));

      // set the listener
      treeListener = new SutTreeListener(treeView.getTree(),owner,excludedRootTypes,excludedRootSubtree);
      // add listeners to the tree
      //--------------------------
      treeView.getTree().addTreeSelectionListener(treeListener);
      // Selection and expansion events both go to the same SutTreeListener, which also receives
      // the excluded root types and the excluded subtree.
      treeView.getTree().addTreeExpansionListener(treeListener);	    
    }else {
      // set a specific renderer
      treeView.getTree().setCellRenderer(new ClickableSutNodeRenderer(doubleBufferized));

      // register a listener to handle the mouse clicks
      //-------------------------------------------------------------
      TreeMouseHandler tmh = new TreeMouseHandler(this);
      // A single TreeMouseHandler bound to this panel handles both click and motion events on the
      // table.
      treeView.addMouseListener(tmh);
      treeView.addMouseMotionListener(tmh);
    }

    // set the editors and the renderers
    //----------------------------------
    for(int i = 0; i<nodeContext.getColumnCount(); i++) {
      // renderers
      // set a custom renderer when necessary
      Class  _renderer = ((SutColumns) nodeContext).getInputTypes()[i];
      // getInputTypes names one renderer class per column. A null entry, or a class not matched
      // below, leaves that column's renderer unchanged.
      if(null!=_renderer){
        CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","setting renderer for column "+i+"...");
        if(_renderer == AnyNodeCheckBoxCellRenderer.class){
          //--> custom AnyNodeCheckBoxCellRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new AnyNodeCheckBoxCellRenderer(treeView,doubleBufferized));
        }else if(_renderer == CheckBoxCellRenderer.class){
          //--> custom CheckBoxCellRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(treeView,doubleBufferized));
        }else if(_renderer == BugzillaStatsCellRenderer.class){
          //--> custom BugzillaStatsCellRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new BugzillaStatsCellRenderer(treeView,nodeContext,doubleBufferized));
        }else if(_renderer == RadioMoveRenderer.class){ 
          //--> custom RadioMoveRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new RadioMoveRenderer(treeView,excludedRootTypes,this,excludedRootSubtree,doubleBufferized)); 
        }else if(_renderer == StatsBarCellRenderer.class){
          //--> custom StatsBarCellRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new StatsBarCellRenderer(treeView,nodeContext,doubleBufferized)); 
        }else if(_renderer == SutQualityCellRenderer.class){
          //--> custom SutQualityCellRenderer
          treeView.getColumnModel().getColumn(i).setCellRenderer(new SutQualityCellRenderer(treeView, nodeContext,doubleBufferized));}
      }

      // Editors from getOutputTypes are installed only when doubleBufferized is false, so tree
      // types 5 and 8 get no custom editors. The radio editor also receives the exclusions and the
      // buffering flag.
      if(!doubleBufferized){
        // editors		
        // set a custom editor when necessary
        Class _editor = ((SutColumns) nodeContext).getOutputTypes()[i];
        if(null!=_editor){
          CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","setting editor for column "+i+"...");
          if(_editor == AnyNodeCheckBoxCellEditor.class) {
            treeView.getColumnModel().getColumn(i).setCellEditor(new AnyNodeCheckBoxCellEditor(treeView,this));
          }else if(_editor == FolderCheckBoxCellEditor.class) {
            treeView.getColumnModel().getColumn(i).setCellEditor(new FolderCheckBoxCellEditor(treeView,this));
          }else if(_editor == RadioCellEditor.class){
            treeView.getColumnModel().getColumn(i).setCellEditor(new RadioCellEditor(treeView,excludedRootTypes,this,excludedRootSubtree,doubleBufferized));}
        }
      }
    }

    // build the scroll pane and add it to the panel
    //----------------------------------------------
    scrollPane = new JScrollPane(treeView);
    scrollPane.getViewport().setBackground(CampaignTreeUI.getBackgroundFor(doubleBufferized));

    // toolbar flags
    long[] tbFlags = new long[17];
    // The flag words are built by summing rather than OR-ing. Index 0 always gets 1, 2, 8 and
    // 4194304, which gives 4194315; types 1, 2 and 8 add 16 on top, for 4194331.
    tbFlags[0] += 1L;
    tbFlags[0] += 2L;
    tbFlags[0] += 8L;
    tbFlags[0] += 4194304L;

    // extra flags for some tree types
    if(type==1 || type==2 || type==8) tbFlags[0] += 16L;
    // Types 6 and 7 add 8 to the second flag word. The other fifteen words stay 0.
    if(type==6||type==7){
      tbFlags[1] += 8L;
    }

    // The first argument is true when enabledLicenses has no QUALITY entry. The label is added
    // below only if isVisibleAd reports it as visible.
    AdLabel quality = new AdLabel(AppContext.enabledLicenses.get("QUALITY") == null,AppContext.translator.getTerm("ads.info.quality_metrics",AppContext.adsParameter));

    // add the buttons to the panel
    // ----------------------------
    statsPanel = new ToolbarPanel(owner,tbFlags,(short) 2,_thtSubNodes);

    // create a panel containing the button bar and the ad 
    JPanel adPanel = new JPanel(new BorderLayout());
    // The toolbar, built with the owner and the same subnode table as the tree, sits at the top of
    // the ad panel. The ad panel in turn sits above the scroll pane in panel.
    adPanel.add(statsPanel.getToolBar(),"North");
    if(quality.isVisibleAd()) adPanel.add(quality.asLabel(),"Center"); 

    // add the scrollpane
    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(adPanel,"North");
    panel.add(scrollPane,"Center");
  }
  
  /**
   * Hands the path to treeListener and then blocks the calling thread for 210 ms. With no listener
   * it returns at once.
   */
  @Override
  public void onPathSelected(TreePath _tp){
    if(null!=treeListener){
      treeListener.setExpandedPath(_tp);
      CUtils.sleep(210L);
    }
  }

  /**
   * Recursively propagate the stats of the children up to the node (suites are not descended into).
   */
  public void propagateStats(SearchTreeNode node){  
    // Post-order walk: each child not of type 11 is completed by its own recursive call before the
    // loop below sums it into this node. A node of type 11 returns at once. Its own stats are set
    // only by its parent's loop, from requirement data, and its children are never visited.
    CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","recursively propagating (ascending) stats for node "+getNodePath(node)+"...");

    // -- propagated vars --
    //----------------------
    int		nbItems = 0, nbRequirements = 0;
    // Each running total pairs with a setter below. weight and maxWeight go to timestamp and end
    // time, coverage and coverageTotal go to weight and count, and progress and progressTotal go
    // to ratio and total.
    long 	weight = 0, maxWeight = 0;
    double 	coverage = 0;
    long 	coverageTotal = 0;
    double 	progress = 0;
    long 	progressTotal = 0;
    int		passed=0,failed=0,blocked=0,notRun=0;

    // get local ref to the user object
    //---------------------------------
    SutNodeData thisUO = (SutNodeData) node.getUserObject();
    if(thisUO.getType()==11)
      return;

    // call recursively this method on the sub nodes
    //-----------------------------------------------------
    Enumeration tn2 = node.children(); SearchTreeNode tn;
    while(tn2.hasMoreElements()){
      tn = (SearchTreeNode) tn2.nextElement();
      propagateStats(tn);
    }

    //-------------------------------------------------------------------		
    // calculate the stats from the direct children
    //-------------------------------------------------------------------
    tn2 = node.children();	
    short 		state;
    ArrayList rids;
    SutNodeData childUO;
    while(tn2.hasMoreElements()){
      childUO = (SutNodeData) ((SearchTreeNode) tn2.nextElement()).getUserObject();
      if(childUO.getType()==11){
        // ** REQUIREMENTS ATTACHED TO SUITES **
        state = childUO.getStatus();
        // Requirement nodes come from the shared AppContext table. If that table is null, the
        // suite's stored stats are summed unchanged.
        Hashtable thtRequirements = AppContext.getRequirementNodes();
        if(thtRequirements!=null){
          rids = childUO.requirementIds;
          int    nbReqCoverage = 0;
          double reqCoverage = 0.0;
          long   reqCoverageTotal = 0;
          double reqProgress = 0.0;
          long   reqProgressTotal = 0;
          for(Integer rid : (ArrayList<Integer>) rids){	
            // Requirements missing from the table are skipped and add nothing to any of the five
            // sums.
            tn = (SearchTreeNode) thtRequirements.get(TreeNodeData.uniqueIdOf((short) 4,rid.intValue()));
            if(tn!=null){
              RequirementNodeData  reqUO = (RequirementNodeData) tn.getUserObject();
              // coverageSourceMode picks what counts toward nbReqCoverage: mode 1 counts each
              // found requirement, mode 2 adds getNbSpecificationOrTests, and mode 3 adds
              // getNbTests. Any other mode leaves it at 0.
              if(AppContext.coverageSourceMode==1)
                nbReqCoverage++;
              else if(AppContext.coverageSourceMode==2)
                nbReqCoverage += reqUO.getNbSpecificationOrTests();
              else if(AppContext.coverageSourceMode==3)
                nbReqCoverage += reqUO.getNbTests();  
              // Coverage and score are summed as given, with the timestamps and durations summed
              // as their respective totals.
              reqCoverage += reqUO.getCoverage();
              reqCoverageTotal += reqUO.getTimestamp();
              reqProgress += reqUO.getScore();
              reqProgressTotal += reqUO.getDuration();
            }						
          }
          // set the stats
          childUO.setNbRequirements(nbReqCoverage);
          // The suite's weight is its status value times 1, with a maximum of 1, so its priority
          // equals the status. Coverage and progress scale the requirement sums by status/100. For
          // example, status 50 with a coverage sum of 150 gives a weight of 50 and a coverage of
          // 75.0.
          long   suiteWeight = 1*state;
          long   suiteMaxWeight = 1L;
          double suiteCoverage = reqCoverage*state/100.0;
          double suiteProgress = reqProgress*state/100.0;
          childUO.setTimestamp(suiteWeight);
          childUO.setEndTime(suiteMaxWeight);
          if(suiteMaxWeight!=0) 
            childUO.setPriority((short) Math.round(suiteWeight/suiteMaxWeight));
          childUO.setWeight(suiteCoverage);
          childUO.setCount(reqCoverageTotal);
          // Level is the rounded ratio of the scaled coverage to the summed timestamps; for
          // example, 75.0 over a total of 3 gives 25. A zero total leaves the previous level in
          // place.
          if(reqCoverageTotal!=0)
            childUO.setLevel((short) (int) Math.round(suiteCoverage/reqCoverageTotal));
          childUO.setRatio(suiteProgress);
          childUO.setTotal(reqProgressTotal);
          if(reqProgressTotal!=0)
            childUO.setProgressRate((short) (int) Math.round(suiteProgress/reqProgressTotal));
        }								
      }
      // add the child stats
      nbItems += childUO.getNbSuts();
      // Every child, suite or not, is summed into this node, after any suite values above have
      // been set.
      nbRequirements += childUO.getNbRequirements();

      weight += childUO.getTimestamp();
      maxWeight += childUO.getEndTime();

      coverage += childUO.getWeight();
      coverageTotal += childUO.getCount();

      progress += childUO.getRatio();
      progressTotal += childUO.getTotal();

      // computeScore runs on the child only after its recursive call or the suite branch has set
      // all of its values.
      childUO.computeScore();

      // The execution counters are read straight from public fields. The child's skippedCount
      // feeds the blocked total, which is stored back as this node's skippedCount.
      passed  += childUO.passedCount;
      failed  += childUO.failedCount;
      blocked += childUO.skippedCount;
      notRun  += childUO.notRunCount;
    }
    if(thisUO!=null){
      thisUO.setNbSuts(nbItems);
      thisUO.setNbRequirements(nbRequirements);
      thisUO.setTimestamp(weight);
      thisUO.setEndTime(maxWeight);
      // Priority uses floating-point division here; for example, a weight of 3 over a maximum of 4
      // rounds 0.75 to 1. A zero maximum leaves the priority unchanged.
      if(maxWeight!=0) thisUO.setPriority((short) Math.round((double) weight/maxWeight));

      thisUO.setWeight(coverage);
      thisUO.setCount(coverageTotal);

      if(coverageTotal!=0) 
        thisUO.setLevel((short) (int) Math.round(coverage/coverageTotal));

      thisUO.setRatio(progress);
      thisUO.setTotal(progressTotal);

      if(progressTotal!=0) 
        thisUO.setProgressRate((short) (int) Math.round(progress/progressTotal));

      // set the test execution stats
      thisUO.passedCount = passed;
      thisUO.failedCount = failed;
      thisUO.skippedCount = blocked;
      thisUO.notRunCount = notRun;
    }
  }

  /**
   * Sets the state on the node first, then on every descendant in pre-order. Ancestors are neither
   * read nor updated.
   */
  @Override
  public void setSelectState(SearchTreeNode node, short newState){
    CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","recursively setting node select state all for \""+node.getUserObject()+"\" with state "+SutNodeData.selectStateToString(newState)+"...");
    Enumeration tn2;
    ((SutNodeData)(node.getUserObject())).setSelectState(newState);
    tn2 = node.children();
    while(tn2.hasMoreElements()) setSelectState((SearchTreeNode) tn2.nextElement(),newState);
  }

  /**
   * Derives a node's state from its direct children only. All children in state 2 give 2, all in
   * state 1 give 1, and any mix or a child in state 3 gives 3. A node with no children, or whose
   * children all have unrecognized states, sets neither flag and also ends as 3. The scan stops at
   * the first mix.
   */
  @Override
  public void checkSelectState(SearchTreeNode node){
    CTraceUtils.trace((short) 4,true,"[sut tree fact ]  ","checking node select state for "+node.getUserObject()+"...");
    SearchTreeNode 	childNode;
    Enumeration tn2;
    boolean unchecked = false, checked = false;

    // scan for unchecked and checked nodes
    SutNodeData	userObject = (SutNodeData) node.getUserObject();
    tn2 = node.children();

    short st;
    while(tn2.hasMoreElements()) {
      childNode = (SearchTreeNode) tn2.nextElement();

      st = ((SutNodeData)(childNode.getUserObject())).getSelectState();
      switch (st){
        case 1:	unchecked = true;
                break;	
        case 2:	checked = true;
                break;
        case 3:
                checked=true;
                unchecked=true;
                break;
        default :CTraceUtils.trace((short) 2,true,"[sut tree fact ]  ","state not identified");
      }

      // break ASAP if one of the nodes is mixed
      if(checked && unchecked) break;
    }

    // set node state
    if(checked && !unchecked) userObject.setSelectState((short) 2);
    else if(!checked && unchecked) userObject.setSelectState((short) 1);
    else userObject.setSelectState((short) 3);
  }

  /**
   * The walk starts at the root stored by buildTree.
   */
  public Vector getCheckedNames(short type){
    Vector  vChecked = collectCheckedNames(rootNode,type);
    return vChecked;
  }

  /**
   * Gather the list of full names (includes version) of the checked items of a specific type.
   */
  public Vector collectCheckedNames(SearchTreeNode node,short type){
    // Pre-order collection: a node of the requested type in state 2 contributes its name and
    // version joined by one space, ahead of its descendants' entries. Each level returns a new
    // Vector that the parent copies into its own. Nodes of other types are not matched, but their
    // children are still searched.
    CTraceUtils.trace((short) 3,true,"[sut tree fact ]  ","recursively getting name and versions for checked nodes from \""+node.getUserObject()+"...");	
    Vector  vCheckedNames = new Vector();
    SutNodeData	userObject = (SutNodeData) node.getUserObject();
    if( userObject.getType()==type && userObject.getSelectState()==2){
      vCheckedNames.add(userObject.getName()+" "+userObject.getVersion());
    }

    Enumeration tn2 = node.children();
    SearchTreeNode childNode;
    while(tn2.hasMoreElements()){
      childNode = (SearchTreeNode) tn2.nextElement();
      Vector vChecked = collectCheckedNames(childNode,type);
      // add the checked nodes
      for(int i=0; i<vChecked.size(); i++)
        vCheckedNames.add(vChecked.get(i));
    }
    return vCheckedNames;
  }

  /**
   * Returns the toolbar created in buildTree, or null before the first call.
   */
  @Override
  public ToolbarPanel getButtonPanel(){return statsPanel;}
}
