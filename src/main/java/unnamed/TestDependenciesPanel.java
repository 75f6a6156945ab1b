/*
 * Shows a test dependency graph read from XML nodes, in a panel with a header, a toolbar, the
 * graph in a scroll pane and a control bar. The constructor checks whether dependencyNode has any
 * "object" children; if not, it shows a message in place of the header, toolbar and graph.
 * createGraphPanel picks an organic layout when conflicts exist, a placeholder for a cyclic case
 * without conflicts, and a hierarchical layout otherwise. Cancel and submit both dispose the graph
 * through ActionHandler.
 */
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

public class TestDependenciesPanel extends BaseNodePanel {

	protected ToolbarPanel toolbar;
	protected ControlBar graphControls;
	private final Node dependencyNode;
	private final Node conflictNode;
	private final Vector conflicts;
	private final boolean cyclic;
	private TestGraph graph;

	public TestDependenciesPanel( Node dependencyNode, Node conflictNode,
			Vector conflicts, boolean cyclic) {
		this.dependencyNode = dependencyNode;
		this.conflictNode = conflictNode;
		this.conflicts = conflicts;
		this.cyclic = cyclic;
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(AppContext.graphBorder);

		// create the header
		if (cyclic)
			treeTable = new HeaderLabel(
					AppContext.translator.getTerm("label.Cycling_test_dependencies"));
		else
			treeTable = new HeaderLabel(
					AppContext.translator.getTerm("label.Test_dependencies"));

		/* initializing */
		toolbar = createToolbar();
		graphControls = new ControlBar(0L + 1L, this);
		
		NodeList dependencies = CXmlDocumentFactory.getNodeObjListFromXPath(dependencyNode, "object");
		JPanel core = new JPanel(new BorderLayout());
		// With no objects createGraphPanel never runs, so graph stays null and the size below
		// falls back to 300 by 100.
		if (dependencies.getLength() == 0) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.add(new JLabel(AppContext.translator.getTerm("label.empty_dependencies_graph")));
			core.add(panel, BorderLayout.CENTER);
		}
		else {
			core.add(toolbar.getToolBar(), BorderLayout.NORTH);
			core.add(createGraphPanel(), BorderLayout.CENTER);
		}
		core.add(graphControls.getButtonPanel(), BorderLayout.SOUTH);
		
		if (dependencies.getLength() > 0)
			corePanel.add(treeTable.getLabel(), BorderLayout.NORTH);
		corePanel.add(core, BorderLayout.CENTER);

		int width , height;
		// The preferred size is capped at 900 by 700; for example, 1200 by 500 becomes 900 by 500.
		if (graph != null) {
			width = (int) corePanel.getPreferredSize().getWidth();
			height = (int) corePanel.getPreferredSize().getHeight();
			if (width > 900)
				width = 900;
			if (height > 700)
				height = 700;
		}
		else {
			width = 300;
			height = 100;
		}
		corePanel.setPreferredSize(new Dimension(width, height));
	}

	private ToolbarPanel createToolbar() {
		long map[] = new long[17];

        // The toolbar slot gets its bit only when the GRAPH_IN_REPORTS license key is present.
        if (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null)
	   		map[3] += 4L;

		return new ToolbarPanel(this, map);
	}

	private JScrollPane createGraphPanel() {
		// graph is assigned before the cyclic check, so in the placeholder case getGraph returns a
		// TestGraph that was never laid out or shown; conflicts must be non-null here or size()
		// throws NullPointerException.
		graph = new TestGraph();
		JGraphLayout layout = null;
		if (conflicts.size() > 0) {
			layout = new JGraphFastOrganicLayout();
			((JGraphFastOrganicLayout) layout).setForceConstant(100);
			((JGraphFastOrganicLayout) layout).setMaxIterations(2);
		} 
		else {
			if (cyclic) {
				JPanel emptyPanel = new JPanel();
				emptyPanel.add(new JLabel("NO CONFLICT TO DISPLAY"));
				return new JScrollPane(emptyPanel);
			}
			layout = new JGraphHierarchicalLayout();
			((JGraphHierarchicalLayout) layout).setFineTuning(true);
			((JGraphHierarchicalLayout) layout).setDeterministic(true);
			((JGraphHierarchicalLayout) layout).setInterHierarchySpacing(10);
			((JGraphHierarchicalLayout) layout).setInterRankCellSpacing(30);
			((JGraphHierarchicalLayout) layout).setIntraCellSpacing(100);
		}
		graph.layoutGraph(dependencyNode, conflictNode, conflicts, cyclic,
				layout);
		JPanel panel = new JPanel();
		panel.setDoubleBuffered(false);
		panel.setBackground(Color.WHITE);
		panel.add(graph);
		// addNotify makes the panel displayable so validate can lay out the graph now, giving a
		// real preferred size by the time the constructor measures corePanel.
		panel.addNotify();
		panel.validate();
		return new JScrollPane(panel);
	}

	public JGraph getGraph() {
		return graph;
	}
	
	/**
	 * Sets no title on the panel; it hands the graph and the title to
	 * AppUtilities.saveGraphAsJpeg.
	 */
	public void setTitle(String title) {
		AppUtilities.saveGraphAsJpeg(graph, title);
	}

	public void onDeactivate() { /* CANCEL */
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "cancelling...");	
		ActionHandler.disposeDependencyGraph();
	}

	public void onSubmit() { /* SUBMIT */
		CTraceUtils.trace((short) 3, true, "[disp test dep ]  ", "submitting...");	
		ActionHandler.disposeDependencyGraph();
	}
}
