/*
 * Dialog panel for entering the text of a check step, either as a new child of the selected tree
 * node or as the new description of the selected node. The constructor picks the mode from whether
 * an initial text is given, builds a wrapping text area fed by a suggestion handler, and routes
 * Enter and the control bar to submit and cancel. On submit the tree is updated and the text is
 * remembered as a suggestion. The enclosing procedure is then refreshed and a history entry is
 * written.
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
import javax.swing.text.Document;

public class CheckEditorPanel extends SimplePanel implements KeyListener {
    private final JTextArea textArea;
    /**
     * Listens to the text area's document and offers entries from the check suggestion list while
     * the user types.
     */
    protected SearchSuggestionHandler autoCompleter;
    protected Document document;

    public CheckEditorPanel(NodeTree nodeTree) {
        this(nodeTree, null);
    }

    /**
     * A null string selects add mode (state 1) and leaves the area empty. Any other string, even
     * an empty one, selects edit mode (state 2) and pre-fills the area with it.
     */
    public CheckEditorPanel(NodeTree nodeTree, String string) {
        int n = 4;
        int n2 = 60;

        this.agent = nodeTree;
        if (string == null) {
            // Adding a new check
            this.state = 1;
            CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ",
                    "adding check...");
        } else {
            // Editing an existing check
            this.state = 2;
            CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ",
                    "editing check" + string + "...");
        }
        this.panel = new JPanel();
        this.panel.setLayout(new BorderLayout());
        this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        InputMap inputMap = this.panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");

        HeaderLabel label = new HeaderLabel(AppContext.terms.getTerm("element.Check"));

       this.buttonBar = new ControlBar(0L + 1L + 2L, this);

        // The area is 4 rows by 60 columns, and word wrapping keeps long checks inside the scroll
        // pane width.
        this.textArea = new JTextArea(n, n2);
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);

        if (string != null) {
            this.textArea.setText(string);
        }

        JScrollPane scrollPane = new JScrollPane(this.textArea);
        this.textArea.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        this.textArea.setMinimumSize(new Dimension(200, 17));
        this.textArea.setMaximumSize(new Dimension(9999, 17));
        this.textArea.setInputVerifier(new SafeTextInputVerifier(this.panel));
        this.textArea.addKeyListener(this);
        // The pre-filled edit text was set before the handler is registered on the document below,
        // so only later edits reach it.
        this.autoCompleter = new SearchSuggestionHandler((short) 20, AppContext.getCheckSuggestions(), this.textArea);
        this.document = this.textArea.getDocument();
        this.document.addDocumentListener(this.autoCompleter);
        this.textArea.setVisible(true);
        this.textArea.setToolTipText(AppContext.terms.getTerm("tooltip.search_for_a_node"));

        this.panel.add(label.asLabel(), "North");
        this.panel.add(scrollPane, "Center");
        this.panel.add(this.buttonBar.getButtonPanel(), "South");
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ",
                "canceling...");
        DialogActions.closeCheckDialog();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, true, "[panel ed. chck]  ",
                "submitting...");
        // Only a zero-length text is rejected; text made only of spaces passes.
        if (this.textArea.getText().length() == 0) {
            CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Invalid_description"),
                    AppContext.terms.getTerm("error.content.Empty_description"), AppContext.terms.getTerm("error.resolution.Set_valid_string"),
                    0);
            return;
        }
        // The dialog closes before the tree is changed, and the text is still read from the text
        // area afterwards.
        DialogActions.closeCheckDialog();
        String string = this.textArea.getText();
        if (this.state == 1) {
            // treeNode is the parent of the new check. It is expanded so the child shows, and it
            // is then selected again.
            FilterableTreeNode treeNode = this.agent.getSelectedNode();
            FilterableTreeNode newNode = new FilterableTreeNode();
            newNode.setUserObject(new StepTreeNodeData((short) 20, string));
            this.agent.addNodeTo(newNode, this.agent.getSelectedNode());
            this.agent.expandNode(treeNode);
            // The suggestion list gets each text at most once, checked with contains before
            // adding.
            Vector vector = AppContext.getCheckSuggestions();
            if (!vector.contains(string)) {
                vector.add(string);
            }
            ThreadUtils.invokeSelectNode(this.agent, treeNode);
        } else {
            // Edit mode changes the description in the selected node's data in place; refreshModel
            // then lets the tree show the new text.
            FilterableTreeNode treeNode = this.agent.getSelectedNode();
            ((StepTreeNodeData) treeNode.getUserObject()).setDescription(string);
            this.agent.refreshModel();
            Vector vector = AppContext.getCheckSuggestions();
            if (!vector.contains(string)) {
                vector.add(string);
            }
            ThreadUtils.invokeSelectNode(this.agent, treeNode);
        }
        // The casts assume the tree is a StepTreeFactory whose parent is a ProcedureEditorPanel.
        // If any cast or call in this block throws, the exception is ignored and the tree change
        // made above is kept without a history entry.
        try {
            // Parent must be Procedure
            StepTreeFactory stf = (StepTreeFactory) this.agent;
            ProcedureEditorPanel procedurePanel = (ProcedureEditorPanel) stf.getParent();
            procedurePanel.refreshProcedure();
            int i = ((TestNode) procedurePanel.getParentPanel().getTreeNode().getUserObject()).getId();
            Calendar calendar = Calendar.getInstance();
            // The entry carries the test id, the current time and the user id. The text is cut by
            // CTextUtils.left, so a 300-character check keeps its first 255.
            ServiceLocator.getUserService().addHistoryEntry("7", "" + i, CCalendarUtils.calendarToString(calendar),
                    "" + AppContext.currentUserId, "51", CTextUtils.left(string, 255));
        } catch (Exception exception) {
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        // Enter (key char '\n') runs submit, which includes the empty-text check.
        if (keyEvent.getKeyChar() == '\n') {
            this.submit();
        }
    }
}
