/*
 * Builds the small dialog panel used to add a step to a step tree or change a step's description.
 * The constructor fixes the mode: without a string it adds a step, with one it edits the selected
 * step and prefills the text. submit, which Enter in the text area also triggers, checks for text,
 * closes the dialog, changes the tree through the NodeTree, adds the description to the step
 * description list used for suggestions, then submits the enclosing procedure and logs the action.
 * The agent, state, panel and buttonBar fields are inherited from SimplePanel.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

/**
 * StepEditorPanel
 *
 * It is used both to add a new step and edit a step's description.
 * This class creates a small panel that allows the user to edit
 * the node's description.
 */
public class StepEditorPanel extends SimplePanel implements KeyListener {

	// attributes:
    
    private final JTextArea textArea;	// edit box

    /**
     * Set only by submit in add mode: the new step node and its two children.
     */
    private FilterableTreeNode stepNode;	// node ref
    private FilterableTreeNode beforeNode;// node ref
    private FilterableTreeNode afterNode; // node ref
    
    /**
     * Suggestion handler fed from AppContext.getStepDescriptions(), the list that submit also
     * extends with each new description.
     */
    protected SearchSuggestionHandler documentListener;
    protected Document doc;

    public StepEditorPanel(NodeTree agent) {
        this(agent, null);
    }
    
    public StepEditorPanel(NodeTree agent, String str) {
        super();

        this.agent = agent;

        // A null string means add mode (state 1); any string, even an empty one, means edit mode
        // (state 2).
        if (str == null) {
            // add new step
            state = 1;
            CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "adding step...");
        } else {
            // edit existing step's description
            state = 2;
            CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "editing step" + str + "...");
        }

        panel = new JPanel();
        
        panel.setLayout(new BorderLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // disable navigation keys in panel so that JTree can use them:
        InputMap imap = (InputMap) panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
        
        HeaderLabel header = new HeaderLabel(AppContext.messages.getTerm("element.Step"));

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        textArea = new JTextArea(4, 60);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        
        // Only edit mode prefills the text area with the current description.
        if (str != null) {
            textArea.setText(str);
        }
        
        JScrollPane jscr = new JScrollPane(textArea);

        textArea.setForeground(COLOR_USER_INPUT_READWRITE_FG);

        // set sizes:
        textArea.setMinimumSize(new Dimension(200, 17));
        textArea.setMaximumSize(new Dimension(9999, 17));
        textArea.setInputVerifier(new SafeTextInputVerifier(panel));
        
        // Registered so that keyTyped can submit on Enter.
        textArea.addKeyListener(this);

        // suggest the known step descriptions while the user types text
        documentListener = new SearchSuggestionHandler((short) 16, AppContext.getStepDescriptions(), textArea);
        
        doc = textArea.getDocument();
        // The listener is attached after the prefill at construction, so the initial text does not
        // produce suggestion events.
        doc.addDocumentListener(documentListener);
        
        textArea.setVisible(true);
        
        textArea.setToolTipText(AppContext.messages.getTerm("tooltip.search_for_a_node"));
        
        textArea.setCaret(new DefaultCaret());

        // add elements into panel
        panel.add(header.asLabel(), BorderLayout.NORTH);
        panel.add(jscr, BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    // Panel interface

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "canceling...");

        DialogActions.disposeEditStep();
    }

    @Override
    public void submit() {
        String str;
        Vector strl;

        StepTreeNodeData stepData;

        CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "submitting...");

        // safe check:
        if (textArea.getText().length() == 0) {
            // Only zero-length text is rejected, and the dialog stays open so the user can retry;
            // text made only of spaces passes.
            CUtils.showErrorMessage(panel,
                                    AppContext.messages.getTerm("error.title.Invalid_description"),
                                    AppContext.messages.getTerm("error.content.Empty_description"),
                                    AppContext.messages.getTerm("error.resolution.Set_valid_string"),
                                    0);
            return;
        }
        
        // The dialog is disposed before the tree changes, so an exception later in submit leaves
        // the dialog closed with the tree already changed.
        DialogActions.disposeEditStep();

        str = textArea.getText();

        // Edit mode changes the node currently selected in the agent, whose user object must be a
        // StepTreeNodeData.
        if (state == 1) {
            // add new node

            stepNode = new FilterableTreeNode();
            stepData = new StepTreeNodeData((short) 16, str);
            stepNode.setUserObject(stepData);
            agent.addNodeToRoot(stepNode);

            // remember the description for the suggestions
            strl = AppContext.getStepDescriptions();
            // A description already in the list is not added again, so the suggestions hold no
            // duplicates.
            if (!strl.contains(str)) {
                strl.add(str);
            }

            // Each new step gets exactly two children, type codes 17 and then 19, added under the
            // step in that order.
            beforeNode = new FilterableTreeNode();
            stepData = new StepTreeNodeData((short) 17);
            beforeNode.setUserObject(stepData);
            agent.addNodeTo(beforeNode, stepNode);

            afterNode = new FilterableTreeNode();
            stepData = new StepTreeNodeData((short) 19);
            afterNode.setUserObject(stepData);
            
            agent.addNodeTo(afterNode, stepNode);
            
            agent.expandNode(stepNode);

            // The first child is selected through ThreadUtils.invokeSelectNode rather than a
            // direct call on the agent.
            ThreadUtils.invokeSelectNode(agent, beforeNode);

        } else {
            // edit existing node

            FilterableTreeNode curCategorySelected = agent.getSelectedNode();

            ((StepTreeNodeData) curCategorySelected.getUserObject()).setDescription(str);

            // The model is refreshed so the tree shows the changed description before the node is
            // selected again.
            agent.refreshModel();

            strl = AppContext.getStepDescriptions();
            if (!strl.contains(str)) {
                strl.add(str);
            }

            ThreadUtils.invokeSelectNode(agent, curCategorySelected);
        }

        // log action

        try {
            // Requires the agent to be a StepTreeFactory whose parent panel is a
            // ProcedureEditorPanel; otherwise the ClassCastException is caught below.
            ProcedureEditorPanel parent = (ProcedureEditorPanel)((StepTreeFactory)agent).getParentPanel();
            // submitProcedure runs before the log entry is written, so a failure while logging
            // happens after the procedure submit has already taken place.
            parent.submitProcedure();
            
            TestNode procData = (TestNode)parent.getParent2().getTestcaseNode().getUserObject();
            int testcaseId = procData.getId();
            
            Calendar cal = Calendar.getInstance();

            // The log entry carries the fixed codes "7" and "55", the test case id, the current
            // time as text, the current user id and the description passed through CTextUtils.left
            // with 255.
            ServiceLocator.getUserService().logAction(
                "7",
                "" + testcaseId, 
                CCalendarUtils.calendarToString(cal),
                "" +AppContext.currentUserId,
                "55",
                CTextUtils.left(str, 255));

        } catch (Exception e) {
            // Any exception from the casts, the procedure submit or the logging is traced and
            // shown to the user; the tree change and the dialog disposal are not undone.
            CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "submit failed: " + e);
            CUtils.showErrorMessage(panel,
                                    e.getClass().getSimpleName(),
                                    String.valueOf(e.getMessage()),
                                    "",
                                    0);
        }
    }

    // submit when Enter is typed.
    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        // Only the newline character triggers submit; other typed keys reach the text area and,
        // through the document, the suggestion handler.
        if (keyEvent.getKeyChar() == '\n') {
            submit();
        }
    }

}
