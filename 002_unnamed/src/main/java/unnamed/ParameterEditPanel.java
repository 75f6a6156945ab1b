/*
 * Edits one parameter step in a procedure tree through a wrapped text area that offers suggestions
 * from the shared common-parameter list. With null content it adds a new child under the selected
 * node; otherwise it rewrites the selected node's value. Submit runs from the button bar or from
 * Enter. It rejects empty text, closes the dialog, updates the tree, adds the text to the shared
 * list so later suggestions include it, then saves the enclosing procedure and logs a history
 * event.
 */
package unnamed;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class ParameterEditPanel extends SimplePanel implements KeyListener {

	private final JTextArea textArea;
	protected SearchSuggestionHandler autoCompleter;
	protected Document document;
	
	public ParameterEditPanel(NodeTree agent) {
		this(agent, null);
	}
	public ParameterEditPanel(NodeTree agent, String content) {
		this.agent = agent;
		// state decides what submit does: 1 appends a new child node, and 2 overwrites the
		// selected node's value with the edited text.
		if(content == null) {
			state = 1;
			CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "adding parameter...");
		} else {
			state = 2;
			CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "editing parameter" + content + "...");
		}
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2 , 2));
		// Up and Down are bound to an action name with no action, so these keys trigger no
		// ancestor binding while focus is inside the panel.
		final InputMap inputMap = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
		final HeaderLabel headerLabel = new HeaderLabel(AppGlobals.translator.getTerm("element.Parameter"));
		buttonBar = new ControlBar(0L + 1L + 2L,
										  this);
		textArea = new JTextArea(4, 60);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
        if(content != null)
            textArea.setText(content);
		final JScrollPane scrollPane = new JScrollPane(textArea);
		textArea.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		textArea.setMinimumSize(new Dimension(200, 17));
		textArea.setMaximumSize(new Dimension(9999, 17));
		textArea.setInputVerifier(new SafeTextInputVerifier(panel));
		textArea.addKeyListener(this);
		// The suggestion handler gets the same common-parameter vector that submit adds to, and it
		// listens to the text area's document for edits.
		autoCompleter = new SearchSuggestionHandler((short) 18, AppGlobals.getCommonParameters(), textArea);
		document = textArea.getDocument();
		document.addDocumentListener(autoCompleter);
		textArea.setVisible(true);
		textArea.setToolTipText(AppGlobals.translator.getTerm("tooltip.search_for_a_node"));
		panel.add(headerLabel.asLabel(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "canceling...");
		DialogActions.disposeEditParameter();
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "submitting...");
		// Only a zero-length string is rejected, so text made only of spaces still passes.
		if(textArea.getText().length() == 0) {
			CUtils.showErrorMessage(panel, AppGlobals.translator.getTerm("error.title.Invalid_description"), AppGlobals.translator.getTerm("error.content.Empty_description"), AppGlobals.translator.getTerm("error.resolution.Set_valid_string"), JOptionPane.ERROR_MESSAGE);
		} else {
			// The dialog is disposed before the tree changes, but the text area is still read
			// after this point.
			DialogActions.disposeEditParameter();
			final String parameter;
			parameter = textArea.getText();
			FilterableTreeNode node;
			StepTreeNodeData nodeData;
			// The new node goes under the current selection; that node is then expanded and
			// selected again through ThreadUtils.
			if(state == 1) {
				node = agent.getSelectedNode();
				final FilterableTreeNode newNode = new FilterableTreeNode();
				newNode.setUserObject(new StepTreeNodeData((short) 18, parameter));
				agent.addNodeTo(newNode, agent.getSelectedNode());
				agent.expandNode(node);
				final Vector commonParameters = AppGlobals.getCommonParameters();
				// The contains check keeps each distinct text in the shared list only once.
				if(!commonParameters.contains(parameter))
					commonParameters.add(parameter);
				ThreadUtils.invokeSelectNode(agent, node);
			} else {
				node = agent.getSelectedNode();
				// Edit mode assumes the selected node carries a StepTreeNodeData whose value is
				// replaced in place before the model is refreshed.
				nodeData = (StepTreeNodeData)node.getUserObject();
				nodeData.setValue(parameter);
				agent.refreshModel();
				final Vector commonParameters = AppGlobals.getCommonParameters();
				if(!commonParameters.contains(parameter))
					commonParameters.add(parameter);
				ThreadUtils.invokeSelectNode(agent, node);
			}
			// Saving the procedure and logging are best effort. The casts assume the tree is a
			// StepTreeFactory inside a ProcedureEditorPanel, and any exception here is swallowed,
			// so the tree change stays even if this step fails.
			try {
				final ProcedureEditorPanel procedureEditorPanel = (ProcedureEditorPanel)((StepTreeFactory)agent).getParent();
				procedureEditorPanel.submit();
				final TestNode testNode = (TestNode)procedureEditorPanel.getParent2().getTreeNode().getUserObject();
				final int testId = testNode.getId();
				final Calendar calendar = Calendar.getInstance();
				ServiceRegistry.getUserService().addHistoryEvent("7", "" + testId, CCalendarUtils.calendarToString(calendar), "" + AppGlobals.currentUserId, "54", CTextUtils.left(parameter, 255));
			} catch(Exception exc) {}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent event) {}
	
	@Override
	public void keyReleased(KeyEvent event) {}
	
	@Override
	public void keyTyped(KeyEvent event) {
		// Enter typed in the text area submits in the same way as the submit button.
		if(event.getKeyChar() == '\n') {
			submit();
		}
	}
}
