/*
 * Shows a small editor for the text of one check step in a tree. With no starting text it adds a
 * new child under the selected tree node; with starting text it renames the selected node. The
 * constructor records which mode applies in panelType, and onSubmit reads that value to pick its
 * branch. onSubmit can also be reached by pressing Enter in the text area. Both modes add the text
 * to the session's shared sentence list, which also feeds the area's search suggestions, and then
 * try to log the change against the owning procedure panel.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class CheckEditPanel extends ConfigurablePanel implements KeyListener {

	// view widgets
	private final JTextArea textArea;

	// document elements
	protected SearchSuggestionListener suggestionListener;
	/**
	 * The text area's document; the suggestion listener is attached to it so suggestions follow
	 * each edit.
	 */
	protected Document document;

	/**
	 * Passing null selects add mode.
	 */
	public CheckEditPanel(BaseTreePanel sPanel) {
		this(sPanel, null);
		}

/**
 * Non-null inputString selects edit mode and is shown as the starting text; content, panelType,
 * corePanel and buttonBar are inherited fields set here.
 */
@SuppressWarnings("unchecked")
	public CheckEditPanel(BaseTreePanel sPanel, String inputString) {

	// initial values and controls
	this.content = sPanel;

	// panelType 1 means add a child node and 2 means rename the selected node; onSubmit branches
	// on this value.
	if (inputString == null) {
		panelType = 1;
		CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ", "adding check...");
		}
	else {
		panelType = 2;
		CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ", "editing check" + inputString + "...");
		}

	corePanel = new JPanel();
	corePanel.setLayout(new BorderLayout());
	corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

	// disable arrow keys
	InputMap map = corePanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	// Up and Down are mapped to the action key "none" in the panel's ancestor-of-focus map,
	// replacing any binding that map would give them.
	map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
	map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");

	// widgets

	HeaderLabel headerLabel = new HeaderLabel(AppContext.translator.getTerm("element.Check"));

	// 0 + 1 + 2 = 3, so bits 1 and 2 of the flag word are set.
	long controlsFlag = 0L + 1L + 2L;

	buttonBar = new ControlBar(controlsFlag, this);

	// textArea
	textArea = new JTextArea(4, 60);
	textArea.setLineWrap(true);
	textArea.setWrapStyleWord(true);
	if (inputString != null)
		textArea.setText(inputString);
	JScrollPane textScrollPane = new JScrollPane(textArea);

	textArea.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
	// Width may range from 200 to 9999 pixels, while minimum and maximum height are both 17.
	textArea.setMinimumSize(new Dimension(200, 17));
	textArea.setMaximumSize(new Dimension(9999, 17));
	textArea.setInputVerifier(new InputFormatVerifier(corePanel));
	// keyTyped below uses this listener to submit on Enter.
	textArea.addKeyListener(this);

	// textArea control for searchable elements
	suggestionListener = new SearchSuggestionListener((short) 20, ServiceRegistry.getSessionManager().getThirdSentences(), textArea);
	// The vector given to the listener is the same session list that onSubmit appends to, so
	// submitted text becomes a later suggestion.
	document = textArea.getDocument();
	document.addDocumentListener(suggestionListener);

	textArea.setVisible(true);
	textArea.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));

	corePanel.add(headerLabel.getLabel(), BorderLayout.NORTH);
	corePanel.add(textScrollPane, BorderLayout.CENTER);
	corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void onDeactivate() {

	CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ", "canceling...");

	ActionHandler.disposeEditCheck();
	}

@SuppressWarnings("unchecked")
	@Override
	public void onSubmit() {

 	CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ", "submitting...");

	// Only a zero-length text is rejected; whitespace-only text passes.
	if (textArea.getText().length() == 0) {
		CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_description"), AppContext.translator.getTerm("error.content.Empty_description"), AppContext.translator.getTerm("error.resolution.Set_valid_string"), 0);
		return;
		}

	ActionHandler.disposeEditCheck();	
	String result = textArea.getText();

	// Add mode places the new node under the selected node, expands that node and re-selects it,
	// not the new child.
	if (panelType == 1) {
		SearchTreeNode sNode = content.getSelectedNode();
		SearchTreeNode sNode2 = new SearchTreeNode();
		sNode2.setUserObject(new StepTreeNodeData((short) 20, result));
		content.addChild(sNode2, content.getSelectedNode());
		// expand parent to show added action
		content.expandNode(sNode);
		// Appends only when absent, so the shared list holds no duplicates.
		Vector v = ServiceRegistry.getSessionManager().getThirdSentences();
		if (!v.contains(result))
			v.add(result);
		TreeSelectionUtils.selectNodeInTree(content, sNode);
		}
	else {
		// The selected node's user object must be a StepTreeNodeData or the cast throws;
		// refreshModel redraws the renamed label.
		SearchTreeNode sNode1 = content.getSelectedNode();
		((StepTreeNodeData)(sNode1.getUserObject())).setName(result);
		content.refreshModel();
		Vector v = ServiceRegistry.getSessionManager().getThirdSentences();
		if (!v.contains(result))
			v.add(result);
		TreeSelectionUtils.selectNodeInTree(content, sNode1);
		}

	// log element creation
	try {
		// Any exception in this block, such as a failed cast when content is not a
		// StepTreeBuilder, is caught and ignored, so the tree change above stands without a log
		// entry.
		TestcaseProcedurePanel tpp = (TestcaseProcedurePanel) ((StepTreeBuilder)content).getOwner();
		tpp.submit();
		int tmpId = ((TreeNodeData)(tpp.getNodePanel().getModel().getUserObject())).getId();
		Calendar calendar = Calendar.getInstance();
		// The logged text is cut to 255 characters by CTextUtils.left.
		ServiceRegistry.getUserGroupDao().insertChange("7", "" + tmpId, CCalendarUtils.calendarToString(calendar), "" + AppContext.currentUserId, "51", CTextUtils.left(result, 255));
		}
	catch (Exception e) {
		}
	}

	@Override
	public void keyPressed(KeyEvent k) {
	}

	@Override
	public void keyReleased(KeyEvent k) {
	}

	@Override
	public void keyTyped(KeyEvent k) {
		// VK_ENTER equals the '\n' character (10), so Enter in the area submits; keyPressed and
		// keyReleased do nothing.
		if (k.getKeyChar() == KeyEvent.VK_ENTER)
			onSubmit();
	}

}
