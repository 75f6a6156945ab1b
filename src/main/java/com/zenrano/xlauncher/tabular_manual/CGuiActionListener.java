/*
 * Handles every button click in the manual launcher's table and branches on the button's action
 * command. Four reset commands apply one result code to all testcases through the launcher. Every
 * other command encodes a row index, an action and an item, which the launcher's row-index maps
 * turn into the row's test id, testcase id and comment area. Result and bug commands color the row
 * and record a result that carries the comment, and the bug commands also rebuild the row's bug
 * buttons, which point back to this listener. View commands open attachments or show a defect
 * dialog chosen by the database type.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

import unnamed.ActionHandler;
import unnamed.AppContext;
import unnamed.AttachmentUtils;
import unnamed.DefinitionDetailPanel;
import unnamed.NamePair;
import unnamed.BaseNodePanel;
import unnamed.DefectDetailPanel;
import unnamed.SearchTreeNode;
import unnamed.ServiceRegistry;
import unnamed.TestSessionHelper;
import unnamed.TreeNodeData;

/**
 * 
 * Listen to each action performed by the buttons of the table
 * 
 */
public class CGuiActionListener
implements 
	ActionListener
{
	 /**
	  * Shared builder whose launcher holds the session ids and per-row maps read below, and which
	  * supplies icons and each testcase's bug-and-attachment panel.
	  */
	 private final CGuiBuilder guiBuilder;

     
     public CGuiActionListener(CGuiBuilder guiBuilder)
     {
         this.guiBuilder = guiBuilder;
     }
	
	/**
	 * 
	 * When a button is pressed, the following actions are performed :
	 *    - returns ActionEvent which reports the Action that was performed
	 *    - parse the action name to extract the row index, action name and to item name
	 *    - compute testcaseId and test id based on the rowindex
	 *    
	 * @param 
	 *    - actionEvent : Event issued when a button was pressed
	 */
    @Override
    public void actionPerformed(ActionEvent actionEvent)
	{
    	// Taken at the click and passed as the start time to every result recorded below.
    	long startTime = Calendar.getInstance().getTimeInMillis();

    	String actionCommand = actionEvent.getActionCommand();
        //button was pressed, let's know which button
        JPanel currentPanel = (JPanel)((JButton)actionEvent.getSource()).getParent().getParent().getParent(); 

	
        // Reset commands start with an underscore and carry no row index, so they are matched
        // before the split below: splitting "_resetAllToSuccess" gives an empty first part, and
        // parsing it as a row index would throw.
        if (   actionCommand.equals("_resetAllToSuccess") 
            ||   actionCommand.equals("_resetAllToFailure")
            ||   actionCommand.equals("_resetAllToRelative")
            ||   actionCommand.equals("_resetAllToNotExecuted")
           )
        { 	
            if (actionCommand.equals("_resetAllToSuccess"))
            {
                System.out.println("clicked on all success");
 		        // These codes match the per-row result branches below: success 1, failure 2,
 		        // relative 3, not executed 0.
 		        guiBuilder.launcher.resetAllTestcases((short) 1);
            } 
            else if (actionCommand.equals("_resetAllToFailure"))
            {
                System.out.println("clicked on all failure");
                guiBuilder.launcher.resetAllTestcases((short) 2);
            } 
            else if (actionCommand.equals("_resetAllToRelative"))
            {
                System.out.println("clicked on all relative");
                guiBuilder.launcher.resetAllTestcases((short) 3);
            } 
            else if (actionCommand.equals("_resetAllToNotExecuted"))
            {
                System.out.println("clicked on all not executed");
                guiBuilder.launcher.resetAllTestcases((short) 0);
            } 
    	} //all reset buttons
        else
        {

            // Row commands have the form row_action_item or row_action_item_id, so
            // "4_view_testbug_17" gives row 4, action view, item testbug, id 17; no part may
            // itself contain an underscore.
            String[] stringParts = actionCommand.split("_");
            int currentRowIndex = Integer.parseInt(stringParts[0]);
            String actionName = stringParts[1];
            String itemName = stringParts[2];
            // Every row index must be registered in these launcher maps, because a missing entry
            // gives null and the unboxing throws before any action runs.
            int testcaseId = ((Integer)guiBuilder.launcher.hashmapRowIndexTestcaseId.get(currentRowIndex)).intValue();
            int testId = ((Integer)guiBuilder.launcher.hashmapRowIndexTestId.get(currentRowIndex)).intValue();
            JTextArea  commentTextField = (JTextArea)guiBuilder.launcher.hashmapRowIndexCommentTextField.get(currentRowIndex); 
            // Read at click time, so a recorded comment is whatever the row's text area holds at
            // that moment.
            String comment = commentTextField.getText();
            // Holds the single comment step that each recording branch wraps in its return status.
            Vector vectorXmlSteps = new Vector();
            // Edit and delete only log the request and change no state.
            if (actionName.equals("edit"))
            {
            	if (itemName.equals("test"))
            	{
            		System.out.println(" edit test at row "+currentRowIndex);
            	}
            	else if (itemName.equals("testcase"))
            	{
            		System.out.println(" edit testcase at row "+currentRowIndex);
            	}
            }
            else if (actionName.equals("delete"))
            {
            	if (itemName.equals("test"))
            	{
            		System.out.println(" delete test at row "+currentRowIndex);
            	}
            	else if (itemName.equals("testcase"))
            	{
            		System.out.println(" delete testcase at row "+currentRowIndex);
            	}
            }
            else if (actionName.equals("result"))
            {
            	// Each result branch colors the row, wraps the comment in a step coded 3 and
            	// records a status whose code matches the clicked button, using the same codes as
            	// the reset buttons.
            	if (itemName.equals("success"))
            	{
            		System.out.println(" clicked success on row "+currentRowIndex);

            		// The row is colored before the result is recorded, so the color changes even
            		// if recording then throws.
            		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);

            		//create a CExecutionStep object holding the comment
            		CExecutionStep currentExecutionStep = new CExecutionStep((short) 3,"Comment: "+comment);
            		vectorXmlSteps.add(currentExecutionStep);

            		CReturnStatus returnStatus = new CReturnStatus((short) 1, vectorXmlSteps);                
                    TestSessionHelper.recordTestCaseResult(
                           guiBuilder.launcher.campaignSessionId,
                           guiBuilder.launcher.instanceId,
                           guiBuilder.launcher,
                           returnStatus,
                           startTime,
                           testId,
                           testcaseId,
                           false,//do not append
                           guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                           new NamePair("", ""));
            	}
            	else if (itemName.equals("failure"))
            	{
            		System.out.println(" clicked failure on row "+currentRowIndex);
            		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
            		//create a CExecutionStep object holding the comment
            		CExecutionStep currentExecutionStep = new CExecutionStep((short) 3,"Comment: "+comment);
            		vectorXmlSteps.add(currentExecutionStep);

            		CReturnStatus returnStatus = new CReturnStatus((short) 2, vectorXmlSteps);                
                    TestSessionHelper.recordTestCaseResult(
                           guiBuilder.launcher.campaignSessionId,
                           guiBuilder.launcher.instanceId,
                           guiBuilder.launcher,
                           returnStatus,
                           startTime,
                           testId,
                           testcaseId,
                           false,//do not append
                           guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                           new NamePair("", ""));
            	}
            	else if (itemName.equals("relative"))
            	{
            		System.out.println(" clicked relative on row "+currentRowIndex);
            		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
            		//create a CExecutionStep object holding the comment
            		CExecutionStep currentExecutionStep = new CExecutionStep((short) 3,"Comment: "+comment);
            		vectorXmlSteps.add(currentExecutionStep);

            		CReturnStatus returnStatus = new CReturnStatus((short) 3, vectorXmlSteps);                
                    TestSessionHelper.recordTestCaseResult(
                           guiBuilder.launcher.campaignSessionId,
                           guiBuilder.launcher.instanceId,
                           guiBuilder.launcher,
                           returnStatus,
                           startTime,
                           testId,
                           testcaseId,
                           false,//do not append
                           guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                           new NamePair("", ""));
            	}
            	else if (itemName.equals("notexecuted"))
            	{
            		System.out.println(" clicked not executed on row "+currentRowIndex);
            		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
            		//create a CExecutionStep object holding the comment
            		CExecutionStep currentExecutionStep = new CExecutionStep((short) 3,"Comment: "+comment);
            		vectorXmlSteps.add(currentExecutionStep);

            		CReturnStatus returnStatus = new CReturnStatus((short) 0, vectorXmlSteps);                
                    TestSessionHelper.recordTestCaseResult(
                           guiBuilder.launcher.campaignSessionId,
                           guiBuilder.launcher.instanceId,
                           guiBuilder.launcher,
                           returnStatus,
                           startTime,
                           testId,
                           testcaseId,
                           false,//do not append
                           guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                           new NamePair("", ""));
            	}
            }
            else if (actionName.equals("createbug"))
            {
            	// Creating a bug records the test as failed with status 2 and puts the comment in
            	// a step coded 2 rather than 3, then opens the create-defect dialog.
            	System.out.println(" clicked create bugs on row "+currentRowIndex+ " sutId="+guiBuilder.launcher.getSutId()+" tcId="+testcaseId+" tId="+testId);
        		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
        		//create a CExecutionStep object holding the comment
        		CExecutionStep currentExecutionStep = new CExecutionStep((short) 2,"Comment: "+comment);
        		vectorXmlSteps.add(currentExecutionStep);

        		CReturnStatus returnStatus = new CReturnStatus((short) 2, vectorXmlSteps);                
                TestSessionHelper.recordTestCaseResult(
                       guiBuilder.launcher.campaignSessionId,
                       guiBuilder.launcher.instanceId,
                       guiBuilder.launcher,
                       returnStatus,
                       startTime,
                       testId,
                       testcaseId,
                       false,//do not append
                       guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                       new NamePair("", ""));

                ActionHandler.showCreateDefectFromManualLauncher(testId, guiBuilder.launcher.getSutId(), guiBuilder.launcher.campaignSessionId,guiBuilder.launcher.instanceId);
				// The bug buttons are rebuilt only for database types 1 and 2; for any other type
				// the row's bug buttons stay as they were.
				if ((AppContext.databaseType == 1)
						|| (AppContext.databaseType == 2))
				{
		            //add icon on the GUI to visualize the creation
	            	String testIdListXmlBugs = "";
	                Vector testIds = new Vector();
	                // The defect query takes a list of test ids, and here that list holds only
	                // this test.
	                testIds.add(new Integer(testId));
	                
	                // The defects come back as XML and are converted into a table from an Integer
	                // test id to a Vector of id-and-name descriptors, so the lookup below must use
	                // an Integer key.
	                testIdListXmlBugs=ServiceRegistry.getUserDao().getTestDefects(testIds);
	                Hashtable hashTableIdListTestIdAndListCIdAndNameDescriptor = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(testIdListXmlBugs);
	                
	                //retrieve the attached bugs

	                Vector listOfTestBugs=(Vector)hashTableIdListTestIdAndListCIdAndNameDescriptor.get(new Integer(testId));
	                //build one button per bug
                	String buttonName = "";
                	JButton bugButton = null;
                	// The buttons are collected first and added only after the panel is emptied,
                	// so the panel ends up showing exactly the test's current defects.
                	ArrayList listBugButtons = new ArrayList();
                	// The target panel is reached by the fixed child indices 1, 1, 0, 0 under the
                	// testcase's bug-and-attachment panel, so any change to that layout must keep
                	// these indices valid.
                	JPanel mainBugPanel = null;
			        // A test with no defects has no entry in the table, so no buttons are built
			        // and the panel is simply cleared.
			        if (listOfTestBugs!=null)
			        {
			        	for (int iBug=0;iBug<listOfTestBugs.size();iBug++)
			        	{
			        		int currentBugId = ((CIdAndNameDescriptor)listOfTestBugs.get(iBug)).id;
			                String currentBugName = ((CIdAndNameDescriptor)listOfTestBugs.get(iBug)).name;

			        		// For defect 42 named "Login fails" the label reads "[D_42] Login
			        		// fails", and the command "row_view_testbug_42" brings a later click
			        		// back into this listener's view branch.
			        		buttonName = "[D_" +currentBugId+ "] "+currentBugName;
			        		bugButton = new JButton(buttonName,guiBuilder.getImageIcon("IconDefect.gif"));
			        		listBugButtons.add(bugButton);
			                bugButton.setBorder(BorderFactory.createEmptyBorder());
			                bugButton.setContentAreaFilled(false);
			                bugButton.setBorderPainted(false);
			                bugButton.setActionCommand(currentRowIndex+ "_view_testbug_" +currentBugId);
			                bugButton.setToolTipText("View the bug "+currentBugId);
			                bugButton.addActionListener(this);
			        	}		                
			        }
		            //get the panel of bug and attachments
			        mainBugPanel=(JPanel)((JPanel)((JPanel)((JPanel)guiBuilder.getTestBugAndAttachmentPanel(testcaseId)
			        		.getComponent(1)).getComponent(1)).getComponent(0)).getComponent(0);
			        //reset the panel
			        mainBugPanel.removeAll();
			        //re-add a bug icon for each bug
			        for (int iBtn=0;iBtn<listBugButtons.size();iBtn++)
			        {
			        	//bug tracking panel
				        mainBugPanel.add((Component)listBugButtons.get(iBtn));
			        }
			        //refresh it
			        mainBugPanel.revalidate();
				}
            }
            else if (actionName.equals("linkbug"))
            {
            	// Linking a bug records the same failed result as creating one, with a step coded
            	// 2 and status 2, before the link dialog opens.
            	System.out.println(" clicked link a bug on row "+currentRowIndex+ " sutId="+guiBuilder.launcher.getSutId()+" tcId="+testcaseId+" tId="+testId);
        		currentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
        		//create a CExecutionStep object holding the comment
        		CExecutionStep currentExecutionStep = new CExecutionStep((short) 2,"Comment: "+comment);
        		vectorXmlSteps.add(currentExecutionStep);

        		CReturnStatus returnStatus = new CReturnStatus((short) 2, vectorXmlSteps);                
                TestSessionHelper.recordTestCaseResult(
                       guiBuilder.launcher.campaignSessionId,
                       guiBuilder.launcher.instanceId,
                       guiBuilder.launcher,
                       returnStatus,
                       startTime,
                       testId,
                       testcaseId,
                       false,//do not append
                       guiBuilder.launcher.hashMapAlreadyExecutedTestResults, 
                       new NamePair("", ""));

                // Unlike createbug, the rebuild below has no database-type check and runs every
                // time; its steps are the same as the createbug rebuild.
                ActionHandler.showLinkDefectFromManualLauncher(testId, guiBuilder.launcher.getSutId(), guiBuilder.launcher.campaignSessionId,guiBuilder.launcher.instanceId);
	            {
	            	//add icon on the GUI to visualize the link
	            	String testIdListXmlBugs = "";
	                Vector testIds = new Vector();
	                testIds.add(new Integer(testId));
	                
	                testIdListXmlBugs=ServiceRegistry.getUserDao().getTestDefects(testIds);
	                Hashtable hashTableIdListTestIdAndListCIdAndNameDescriptor = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(testIdListXmlBugs);
	                
	                //retrieve the attached bugs
	                Vector listOfTestBugs=(Vector)hashTableIdListTestIdAndListCIdAndNameDescriptor.get(new Integer(testId));
	                //build one button per bug
                	String buttonName = "";
                	JButton bugButton = null;
                	ArrayList listBugButtons = new ArrayList();
                	JPanel mainBugPanel = null;
			        // As with createbug, a missing entry leaves the panel empty once it has been
			        // reset.
			        if (listOfTestBugs!=null)
			        {
			        	for (int iBug=0;iBug<listOfTestBugs.size();iBug++)
			        	{
			        		int currentBugId = ((CIdAndNameDescriptor)listOfTestBugs.get(iBug)).id;
			                String currentBugName = ((CIdAndNameDescriptor)listOfTestBugs.get(iBug)).name;

			        		buttonName = "[D_" +currentBugId+ "] "+currentBugName;
			        		bugButton = new JButton(buttonName,guiBuilder.getImageIcon("IconDefect.gif"));
			        		listBugButtons.add(bugButton);
			                bugButton.setBorder(BorderFactory.createEmptyBorder());
			                bugButton.setContentAreaFilled(false);
			                bugButton.setBorderPainted(false);

			                // Each button's command includes this row index, so viewing a bug
			                // later resolves the same test and testcase ids through the row maps.
			                bugButton.setActionCommand(currentRowIndex+ "_view_testbug_" +currentBugId);
			                bugButton.setToolTipText("View the bug "+currentBugId);
			                bugButton.addActionListener(this);

			        	}
		                
			        }
		            //get the panel of bug and attachments
			        mainBugPanel=(JPanel)((JPanel)((JPanel)((JPanel)guiBuilder.getTestBugAndAttachmentPanel(testcaseId)
			        		.getComponent(1)).getComponent(1)).getComponent(0)).getComponent(0);
			        
			        //reset the panel
			        mainBugPanel.removeAll();
			        //re-add a bug icon for each bug
			        for (int iBtn=0;iBtn<listBugButtons.size();iBtn++)
			        {
			        	//bug tracking panel
				        mainBugPanel.add((Component)listBugButtons.get(iBtn));
			        }
			        //refresh it
			        mainBugPanel.revalidate();
	            }
            }
            else if (actionName.equals("view"))
            {
            	// Only view commands carry a fourth part, so it is read inside this branch; for
            	// the shorter commands this index would be out of range.
            	String itemId = stringParts[3];
            	if (itemName.equals("testattachment"))
            	{
            		System.out.println(" clicked view test attachment "+itemId + " on test "+ testId);
            		// Test attachments use download type 6 and testcase attachments type 7; a null
            		// file means nothing was downloaded, so nothing is opened.
            		File filenameToOpen=AttachmentUtils.downloadAttachment((short) 6,Integer.parseInt(itemId),false);
            		if (filenameToOpen!=null)
            		{
	                	//open it with the associated application
	                	 CUtils.openFile(filenameToOpen);
            		}  
            	}
            	else if (itemName.equals("testbug"))
            	{
            		System.out.println(" clicked view bug "+itemId + " on test "+ testId);
	                // The viewer depends on the database type: type 1 shows a defect detail panel
	                // built from a tree node, types 3 to 6 show a definition panel built from XML,
	                // and any other type, including 2, shows nothing.
	                switch(AppContext.databaseType) {
	                case 1:
	                {
	                    //get the Id of the project (version)
	                    String theProjectId=ServiceRegistry.getUserDao().getDefectVersionId(itemId);
	                    //build the selected defect tree item
	                    TreeNodeData currentTreeNodeData = null;
	                    SearchTreeNode currentTreeNode = null;
	                    // The defect node is keyed by the string id taken from the command, while
	                    // its version node below uses the parsed project id.
	                    currentTreeNodeData = new TreeNodeData((short) 10,itemId);
	                    currentTreeNode = new SearchTreeNode(currentTreeNodeData);  
	                    //build the version tree item
	                    currentTreeNodeData = new TreeNodeData((short) 3,Integer.parseInt(theProjectId));
	
	                    SearchTreeNode currentTreeNodeVersion = new SearchTreeNode(currentTreeNodeData);
	    			    
	                    //build the temp selected item
	                    currentTreeNodeVersion.add(currentTreeNode);        
	                    BaseNodePanel newPanel = new BaseNodePanel(currentTreeNode);
	                    
	                    //the defect node
	     		                Node node =ServiceRegistry.getUserDao().getDefectNode(itemId);
				
	                    // A new dialog is made for every click; it is given to the panel through
	                    // setDialog and then shown with the translated edit-defect title.
	                    JDialog tempDialog = new JDialog();
	                    DefectDetailPanel  defectDetailPanel = new DefectDetailPanel(newPanel, null,node,true);
	                    defectDetailPanel.setDialog(tempDialog);
	    
	                    ActionHandler.showDialog(tempDialog,defectDetailPanel,AppContext.translator.getTerm("window_title.Edit_defect"),false,false,null,null);
	                }
	                	break;
				    case 3:
				    case 4:
				    case 5:
				    case 6:
				    {
                    	String xmlDefect;
                    	JDialog tempDialog;
                    	DefinitionDetailPanel defectDetailPanel;
	                    tempDialog = new JDialog();
                    	// The item label comes back as an XML string, and the first child of the
                    	// document parsed from it is the root the definition panel is built from.
                    	xmlDefect=ServiceRegistry.getSqlDao().getItemLabel(itemId);
                    	//create the document from the xml structure				        
	                    Node root = CXmlDocumentFactory.createXMLDoc(xmlDefect).getFirstChild();
	
	                    // Built with no owning panel, unlike the type 1 branch, which passes a
	                    // node panel.
	                    defectDetailPanel = new DefinitionDetailPanel(null, null,root);
	                    ActionHandler.showDialog(tempDialog,defectDetailPanel,AppContext.translator.getTerm("window_title.Edit_defect"),false,false,null,null);

	                    break;
				    }
	                default :
	                	break;
	                }		                		                
            	}
            	else if (itemName.equals("testcaseattachment"))
            	{
            		System.out.println(" clicked view testcase attachment "+itemId + " on testcase "+ testcaseId);
            		File filenameToOpen=AttachmentUtils.downloadAttachment((short) 7,Integer.parseInt(itemId),false);
            		
            		// As with test attachments, a failed download returns null and nothing is
            		// opened.
            		if (filenameToOpen!=null)
            		{
	                	//open it with the associated application
	                	 CUtils.openFile(filenameToOpen);
            		}  
            	}
            }
        }//end of buttons per row
	}

}
