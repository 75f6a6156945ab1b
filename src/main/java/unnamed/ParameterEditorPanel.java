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

//panel allowing edit/add a parameter
public class ParameterEditorPanel extends ConfigurablePanel implements KeyListener
{
    //text edition field
    private final JTextArea textArea;

    //component managing search suggestions for name
    protected SearchSuggestionListener searchListener;
    protected Document document;


    //adding a parameter
    public ParameterEditorPanel(BaseTreePanel owner)
    {
        // A null value opens the panel in add mode. Any non-null value, even an empty one, opens
        // it in edit mode with that text.
        this(owner, null);
    }


    public ParameterEditorPanel(BaseTreePanel owner, String data)
    {
        super();

        //reference owner
        content = owner;

        if(data == null)
        {
            //creation
            panelType = 1;
            CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "adding parameter...");
        }
        else
        {
            //edition
            panelType = 2;
            CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "editing parameter" + data + "...");
        }

        //build panel layout
        corePanel = new JPanel();
        corePanel.setLayout(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        //prevent arrows event to call scrollbar actions
        InputMap keyMap = corePanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        keyMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");

        //create header
        HeaderLabel header = new HeaderLabel(AppContext.translator.getTerm("element.Parameter"));

        //creates control panel
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        //create 4x60 text area
        textArea = new JTextArea(4, 60);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // The text is set before the document listener is attached below, so the initial value
        // does not trigger suggestions.
        if(data != null) textArea.setText(data);
        JScrollPane scrollPane = new JScrollPane(textArea);
        textArea.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        textArea.setMinimumSize(new Dimension(200, 17));
        textArea.setMaximumSize(new Dimension(9999, 17));

        //Ensure input is not empty
        textArea.setInputVerifier(new InputFormatVerifier(corePanel));

        //detect Enter key pressed
        textArea.addKeyListener(this);

        //Add search component
        searchListener = new SearchSuggestionListener((short) 18, ServiceRegistry.getSessionManager().getSecondSentences(), textArea);
        document = textArea.getDocument();
        document.addDocumentListener(searchListener);

        //display content
        textArea.setVisible(true);

        //tooltip text
        textArea.setToolTipText(AppContext.translator.getTerm("tooltip.search_for_a_node"));

        //set layout
        corePanel.add(header.getLabel(), BorderLayout.NORTH);
        corePanel.add(scrollPane, BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }


    @Override
    public void onDeactivate()
    {
        // Closes the window without touching the tree or the suggestion list.
        CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "canceling...");

        //close parameter edition window
        ActionHandler.disposeEditParameter();
    }


    //PURPOSE: add/edit parameter to procedure
    @Override
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel ed. para]  ", "submitting...");

        //ensure a value has been set
        if(textArea.getText().length() == 0)
        {
            //error
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_description"),
                                        AppContext.translator.getTerm("error.content.Empty_description"),
                                        AppContext.translator.getTerm("error.resolution.Set_valid_string"), 0);
            return;
        }



        // The window is closed before the tree and database are touched, so it stays closed even
        // if a later step fails. The check above rejects only zero length; whitespace-only text
        // passes.
        ActionHandler.disposeEditParameter();


        SearchTreeNode node;
        int nodeId;
        String url;
        Vector suggestions;

        //get definitive parameter customization string
        url = textArea.getText();

        // Add mode: the selected node is saved first, then used as the parent, the node to expand
        // and the node to reselect.
        if(panelType == 1)
        {
            //save current node (that will be the 'add parameter' node parent)
            node = content.getSelectedNode();

            //create parameter node
            SearchTreeNode p = new SearchTreeNode();
            p.setUserObject(new StepTreeNodeData((short) 18, url));

            //set node as child of current node
            content.addChild(p, content.getSelectedNode());

            //expand current node
            content.expandNode(node);

            //add search occurence (will be added only if does not already exists)
            suggestions = ServiceRegistry.getSessionManager().getSecondSentences();
            // The suggestion list is shared through AppContext; the contains check keeps each
            // string in it only once.
            if(!suggestions.contains(url)) suggestions.add(url);

            //select "add parameter" node
            TreeSelectionUtils.selectNodeInTree(content, node);
        }
        else
        {
            //'save' node that will be modified
            node = content.getSelectedNode();

            //set new customization string
            ((StepTreeNodeData)node.getUserObject()).setName(url);


            //refresh model so that modification in node is displayed in tree
            content.refreshModel();

            //add search occurence (will be added only if does not already exists)
            suggestions = ServiceRegistry.getSessionManager().getSecondSentences();
            if(!suggestions.contains(url)) suggestions.add(url);

            //select node that was edited
            TreeSelectionUtils.selectNodeInTree(content, node);
        }

        // Every failure here is swallowed, including a content that is not a StepTreeBuilder or an
        // owner that is not a TestcaseProcedurePanel. The tree change above stays either way.
        // owner.submit runs before the log entry, so if it fails the log entry is skipped.
        try
        {
            //log database execution of testcase
            TestcaseProcedurePanel owner = (TestcaseProcedurePanel)((StepTreeBuilder)content).getOwner();
            owner.submit();
            nodeId = ((TreeNodeData)owner.getNodePanel().getModel().getUserObject()).getId();
            Calendar now = Calendar.getInstance();
            // Only the logged text is cut to 255 characters; the node keeps the full string.
            ServiceRegistry.getUserGroupDao().insertChange("7", "" + nodeId, CCalendarUtils.calendarToString(now), "" + AppContext.currentUserId, "54", CTextUtils.left(url, 255));
        }
        catch(Exception e)
        {
            //any problem in database update is ignored
        }
    }


    //dummy interface required by contract
    //so, not used
    @Override
    public void keyPressed(KeyEvent e)
    {
    }


    @Override
    public void keyReleased(KeyEvent e)
    {
    }


    //called when ENTER key pressed
    @Override
    public void keyTyped(KeyEvent e)
    {
        // Enter submits directly; submit still rejects an empty text.
        if(e.getKeyChar() == '\n')
        {
            //valid input value
            onSubmit();
        }
    }

}
