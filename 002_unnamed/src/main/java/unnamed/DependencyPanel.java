package unnamed;

import com.jgraph.layout.JGraphLayout;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Graphical dependency view panel.
 */
public class DependencyPanel extends BasePanel2
{

   protected ToolBarPanel toolbar;
   protected ControlBar  buttonBar;

   private final Node    dependenciesNode;
   private final Node    conflictsNode;
   private final Vector conflicts;
   private final boolean cycling;

   private ObjectGraph graphView;

   /**
    * Build a test dependency panel.
    * @param dependencies dependencies defined in spec
    * @param conflicts embedded conflicts (only between tests having dependencies)
    * @param cycling display: due to conflicts, or objects with dependencies!
    */
   public DependencyPanel(Node dependencies, Node conflicts, Vector conflictsList, boolean cycling)
   {
      this.dependenciesNode = dependencies;
      this.conflictsNode    = conflicts;
      this.conflicts        = conflictsList;
      this.cycling          = cycling;
      panel=new JPanel();
      panel.setLayout(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);

      if(cycling)
      {
         extraPanel = new HeaderLabel(AppContext.terms.getTerm("label.Cycling_test_dependencies"));
      } //end of: if(cycling)
      else
      {
         extraPanel = new HeaderLabel(AppContext.terms.getTerm("label.Test_dependencies"));
      } //end of: else
      // The toolbar is always built but is added only when there are objects to show.
      toolbar = createToolbar();
      buttonBar = new ControlBar(0L + 1L,this);

      //evaluate if there are dependencies.
      NodeList objectList = CXmlDocumentFactory.getNodeObjListFromXPath(dependencies,"object");
      //add a toolbar ONLY if we have objects to display.
      //add a button bar anyway
      JPanel panel2 = new JPanel(new BorderLayout());
      // With no objects, only a message is shown: no toolbar, no graph and no header. graphView
      // stays null, so the size falls back to 300x100.
      if(objectList.getLength()==0)
      {
         JPanel temp=new JPanel(new BorderLayout());
         temp.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
         temp.add(new JLabel(AppContext.terms.getTerm("label.empty_dependencies_graph")));
         panel2.add(temp,BorderLayout.CENTER);
      } //end of: if(objectList.getLength()==0)
      else
      {
         panel2.add(toolbar.getToolBar(),BorderLayout.NORTH);
         panel2.add(createGraphScroll(),BorderLayout.CENTER);
      } //end of: else
      panel2.add(buttonBar.getButtonPanel(),BorderLayout.SOUTH);
      if(objectList.getLength()>0)
      {
         panel.add(extraPanel.asLabel(),BorderLayout.NORTH);
      } //end of: if(objectList.getLength()>0)
      panel.add(panel2,BorderLayout.CENTER);
      int width;
      int height;
      // graphView is set whenever there was at least one object. This includes the cycling view
      // with no conflicts, where nothing is loaded into it.
      if(graphView!=null)
      {
         width = (int) panel.getPreferredSize().getWidth();
         height = (int) panel.getPreferredSize().getHeight();
         // The preferred size is capped at 900x700, e.g. 1200x500 becomes 900x500; smaller sizes
         // are kept and the scroll pane handles any overflow.
         if(width>900)
         {
            width = 900;
         } //end of: if(width>900)
         if(height>700)
         {
            height = 700;
         } //end of: if(height>700)
      } //end of: if(graphView!=null)
      else
      {
         width  = 300;
         height =100;
      } //end of: else
      panel.setPreferredSize(new Dimension( width, height));
   } //end of constructor

   //--------------------------------------------------------------------------

   /**
    * Toolbar buttons
    */
   private ToolBarPanel createToolbar()
   {
      // The 17 flag slots start at zero; only slot 3 gets 4L, and only when the feature is
      // present.
      long[] groupFlags = new long[17];
      // available menu
      if (AppContext.features.get("GRAPH_IN_REPORTS") != null)
      {
         groupFlags[3] += 4L;
      }
      return new ToolBarPanel(this, groupFlags);
   } //end of: createToolbar

   //--------------------------------------------------------------------------
   /**
    * Create the scroll pane holding the dependency graph.
    * @return JScrollPane the scroll pane built
    */
   private JScrollPane createGraphScroll()
   {
      graphView = new ObjectGraph();
      // conflicts are drawn with the self-organizing layout,
      // dependencies with the hierarchical layout

      Object layout = null;
      // Conflicts take priority: any conflict selects the organic layout whatever cycling is.
      // conflicts must not be null.
      if (conflicts.size() > 0)
      {
         // if conflicts, draw them with no hierarchy
         layout = new JGraphFastOrganicLayout();
         ((JGraphFastOrganicLayout) layout).setForceConstant(100.0);
         // maximum number of iterations
         ((JGraphFastOrganicLayout) layout).setMaxIterations(2);
      }
      else if (cycling)
      {
         // cycling display without any conflict: nothing to draw
         JPanel panel = new JPanel();
         // Returns early, so loadGraph is never called and graphView stays empty.
         panel.add(new JLabel("NO CONFLICT TO DISPLAY"));
         return new JScrollPane(panel);
      }
      else
      {
         // we have some real data resulting from specification
         // we can draw them hierarchical
         layout = new JGraphHierarchicalLayout();
         ((JGraphHierarchicalLayout) layout).setFineTuning(true);
         ((JGraphHierarchicalLayout) layout).setDeterministic(true);
         ((JGraphHierarchicalLayout) layout).setInterHierarchySpacing(10);
         ((JGraphHierarchicalLayout) layout).setInterRankCellSpacing(30);
         ((JGraphHierarchicalLayout) layout).setIntraCellSpacing(100);
      }
      // Reached only with one of the two layouts above, so the cast always succeeds.
      graphView.loadGraph( dependenciesNode,
                           conflictsNode,
                           this.conflicts,
                           cycling, (JGraphLayout) layout);
      JPanel panel = new JPanel();
      // no double buffering
      panel.setDoubleBuffered(false);
      // always a white background
      panel.setBackground(Color.WHITE);
      panel.add(graphView);

      // Making the panel displayable and validating it lays the graph out here, before the
      // constructor reads its preferred size.
      panel.addNotify();
      panel.validate();
      return new JScrollPane(panel);
   } //end of: createGraphScroll()

   public JGraph getGraph()
   {
      return graphView;
   } // end-of: getGraph()

   /**
    * Save the graph to the given file.
    */
   public void selectCell(String filename)
   {
      Utilities.saveGraphAsJpeg(graphView, filename);
   } // end-of: selectCell(String)

   /* BUTTON ACTIONS ------------------------------------------------------------- */
   @Override
   public void cancel()
   {
      CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "cancelling...");
      // Cancel and submit both only close the dialog; nothing is saved.
      DialogActions.disposeDependencyGraph();
   } //end of: cancel()

   @Override
   public void submit()
   {
      CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "submitting...");
      DialogActions.disposeDependencyGraph();
   } //end of: submit()
} // end of: class DependencyPanel
