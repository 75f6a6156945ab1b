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

//panel allowing edit/add a procedure step (node type 16)
public class StepEditorPanel extends ConfigurablePanel implements KeyListener
{
    //text edition field
    private final JTextArea textArea;

    //component managing search suggestions for the description
    protected SearchSuggestionListener searchListener;
    protected Document document;


    //adding a step
    public StepEditorPanel(BaseTreePanel owner)
    {
        // A null description opens the panel in add mode; any other value, even an empty one,
        // opens it in edit mode with that text.
        this(owner, null);
    }


    public StepEditorPanel(BaseTreePanel owner, String description)
    {
        super();

        content = owner;

        if(description == null)
        {
            panelType = 1;
            CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "adding step...");
        }
        else
        {
            panelType = 2;
            CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "editing step" + description + "...");
        }

        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        //prevent arrows event to call scrollbar actions
        InputMap keyMap = corePanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");

        HeaderLabel header = new HeaderLabel(AppContext.translator.getTerm("element.Step"));

        buttonBar = new ControlBar(0L + 1L + 2L, this);

        textArea = new JTextArea(4, 60);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        if(description != null) textArea.setText(description);
        JScrollPane scroller = new JScrollPane(textArea);
        textArea.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        textArea.setMinimumSize(new Dimension(200, 17));
        textArea.setMaximumSize(new Dimension(9999, 17));
        textArea.setInputVerifier(new InputFormatVerifier(corePanel));
        textArea.addKeyListener(this);

        //suggest the known step descriptions while typing
        searchListener = new SearchSuggestionListener((short) 16, ServiceRegistry.getSessionManager().getFirstSentences(), textArea);
        document = textArea.getDocument();
        document.addDocumentListener(searchListener);

        textArea.setVisible(true);
        textArea.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));

        corePanel.add(header.getLabel(), BorderLayout.NORTH);
        corePanel.add(scroller, BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    @Override
    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "canceling...");
        ActionHandler.disposeEditStep();
    }


    //PURPOSE: add a step (with its parameters and checks nodes) or change its description
    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel ed. step]  ", "submitting...");

        if(textArea.getText().length() == 0)
        {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_description"),
                                        AppContext.translator.getTerm("error.content.Empty_description"),
                                        AppContext.translator.getTerm("error.resolution.Set_valid_string"), 0);
            return;
        }

        // The window is closed before the tree is changed.
        ActionHandler.disposeEditStep();

        String description = textArea.getText();
        SearchTreeNode node;

        if(panelType == 1)
        {
            // A new step is a type 16 node on the root with two children: its parameters (17)
            // and its checks (19). The parameters node is selected afterwards.
            node = new SearchTreeNode(new StepTreeNodeData((short) 16, description));
            content.addToRoot(node);

            SearchTreeNode parameters = new SearchTreeNode(new StepTreeNodeData((short) 17));
            content.addChild(parameters, node);
            content.addChild(new SearchTreeNode(new StepTreeNodeData((short) 19)), node);
            content.expandNode(node);

            TreeSelectionUtils.selectNodeInTree(content, parameters);
        }
        else
        {
            node = content.getSelectedNode();
            ((StepTreeNodeData)node.getUserObject()).setName(description);
            content.refreshModel();
            TreeSelectionUtils.selectNodeInTree(content, node);
        }

        //remember the description for the suggestions (once)
        Vector suggestions = ServiceRegistry.getSessionManager().getFirstSentences();
        if(!suggestions.contains(description)) suggestions.add(description);

        // As in the other procedure editors, a failure while saving or logging is ignored and the
        // tree change stays.
        try
        {
            TestcaseProcedurePanel owner = (TestcaseProcedurePanel)((StepTreeBuilder)content).getOwner();
            owner.submit();
            int nodeId = ((TreeNodeData)owner.getNodePanel().getModel().getUserObject()).getId();
            Calendar now = Calendar.getInstance();
            ServiceRegistry.getUserGroupDao().insertChange("7", "" + nodeId, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "55", CTextUtils.left(description, 255));
        }
        catch(Exception e)
        {
            //any problem in database update is ignored
        }
    }


    @Override
    public void keyPressed(KeyEvent e)
    {
    }


    @Override
    public void keyReleased(KeyEvent e)
    {
    }


    //ENTER submits
    @Override
    public void keyTyped(KeyEvent e)
    {
        if(e.getKeyChar() == '\n')
        {
            onSubmit();
        }
    }

}
