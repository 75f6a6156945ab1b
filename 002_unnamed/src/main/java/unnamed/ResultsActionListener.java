/*
 * Handles button clicks in the test procedure result rows by parsing each button's action command
 * and acting on the window's model. Four fixed commands reset all results at once. Any other
 * command is split on underscores into a row index, an action, a target and an optional id. Result
 * and defect actions recolour the clicked row and record an ExecutionStep carrying the row's
 * comment through SessionHelper.recordTestCaseResult. The defect actions then open a defect dialog
 * and rebuild the row's defect buttons, which use this same listener, so their view commands come
 * back here to open defect details.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CUtils;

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

/////////////////////////////////////////////////////////////////////////////
///
/// This class represents the listener of the buttons in the list panels
///
/////////////////////////////////////////////////////////////////////////////
public class ResultsActionListener implements ActionListener {
	
	/**
	 * Window whose model holds the per-row ids and comments plus session and campaign data, and
	 * whose row panels are updated after defect actions.
	 */
	private final TestProcedureWindow window;
	
	public ResultsActionListener(final TestProcedureWindow window) {
		this.window = window;
	}
	
	// Recover the action
    @Override
    public void actionPerformed(final ActionEvent event) {
    	
    	// time is updated
    	long timestamp = Calendar.getInstance().getTimeInMillis();
    	
        // The reset commands are tested first because they do not start with a row number and
        // would fail Integer.parseInt below; the timestamp above is taken once per click and
        // shared by whatever result gets recorded.
        String aCmd = event.getActionCommand();
      
        // The clicked button's third ancestor must be a JPanel; it is the panel whose background
        // gets recoloured, so changing how row buttons are nested breaks this cast.
        JPanel source = (JPanel)((JButton)event.getSource()).getParent().getParent().getParent();
        
        // Case: reset all the results
        if (aCmd.equals("_resetAllToSuccess")) {
        	System.out.println("clicked on all success");
        	// The reset codes match the per-row TestResult codes used below: success 1, failure 2,
        	// relative 3, not executed 0.
        	window.model.setAllResults((short) 1);
        	
        } else if (aCmd.equals("_resetAllToFailure")) {
        	System.out.println("clicked on all failure");
        	window.model.setAllResults((short) 2);
        	
        } else if (aCmd.equals("_resetAllToRelative")) {
        	System.out.println("clicked on all relative");
        	window.model.setAllResults((short) 3);
        	
        } else if (aCmd.equals("_resetAllToNotExecuted")) {
        	System.out.println("clicked on all not executed");
        	window.model.setAllResults((short) 0);
        	
        // Handle the rest of commands; a command is like: rowNb_action_target[_id]
        } else {
            // Example: "3_result_success" gives row 3, action1 "result" and action2 "success";
            // "3_view_testbug_42" adds the id "42" in parts[3]. A command needs at least three
            // parts and a numeric first part, otherwise this block throws.
            String[] parts =  aCmd.split("_");
            String rowID =  parts[0];
            int row =  Integer.parseInt(rowID);
            String action1 = parts[1];
            String action2 = parts[2];
            
            // recover the useful ids
            int todoId = (Integer) window.model.testcaseIds.get(row);
            // The row number indexes the model's parallel lists testcaseIds, testIds and comments,
            // so all three need an entry for every row that has buttons.
            int testId = (Integer) window.model.testIds.get(row);
            
            // Prepare the result
            String comment = ((JTextArea) window.model.comments.get(row)).getText();
            // The comment text is read before branching so each recorded step can carry it with a
            // "Comment: " prefix; steps starts empty on every click.
            Vector steps = new Vector();
        
            // Edit and delete only write to the console; they change no model or UI state.
            if (action1.equals("edit")) {
            	if (action2.equals("test")) {
            		System.out.println(" edit test at row " + row);
            	} else if (action2.equals("testcase")) {
            		System.out.println(" edit testcase at row " + row);
            	}
            } else if (action1.equals("delete")) {
            	if (action2.equals("test")) {
            		System.out.println(" delete test at row " + row);
            	} else if (action2.equals("testcase")) {
            		System.out.println(" delete testcase at row " + row);
            	}
            } else if (action1.equals("result")) {
            	
            	// Case: result
            	if (action2.equals("success")) {
            		// status of the testcase is set to success and change color of the row background
            		System.out.println(" clicked success on row " + row);
            		// Each result branch follows one pattern: recolour the row, add one step with
            		// code 3 and the comment, then record a TestResult whose code matches the
            		// chosen status.
            		source.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);
			
            		// Register the result
            		steps.add( new ExecutionStep( (short) 3, "Comment: " + comment));
                	// A fresh CampaignWorker with empty strings is passed on every call, along
                	// with the timestamp taken at the start of this click.
                	SessionHelper.recordTestCaseResult( window.model.sessionId,
                										window.model.campaignId,
                										window.model,
                										new TestResult( (short) 1, steps),
                										timestamp,
                										testId,
                										todoId,
                										false,
                										window.model.testDependencies,
                										new CampaignWorker("",""));
      
            	} else if (action2.equals("failure")) {
            		// status of the testcase is set to failure and change color of the row background
            		System.out.println(" clicked failure on row " + row);
            		source.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
			
            		// Register the result
            		steps.add( new ExecutionStep( (short) 3, "Comment: " + comment));
            		SessionHelper.recordTestCaseResult( window.model.sessionId,
            											window.model.campaignId,
            											window.model,
            											new TestResult( (short) 2, steps),
            											timestamp,
            											testId,
            											todoId,
            											false,
            											window.model.testDependencies,
            											new CampaignWorker("",""));
            		
            	} else if (action2.equals("relative")) {
            		// status of the testcase is set to relative and change color of the row background
            		System.out.println(" clicked relative on row " + row);
            		source.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
			
            		// Register the result
            		steps.add( new ExecutionStep( (short) 3, "Comment: " + comment));
            		SessionHelper.recordTestCaseResult( window.model.sessionId,
            											window.model.campaignId,
            											window.model,
            											new TestResult( (short) 3, steps),
            											timestamp,
            											testId,
            											todoId,
            											false,
            											window.model.testDependencies,
            											new CampaignWorker("",""));
            		
            	} else if (action2.equals("notexecuted")) {
            		// status of the testcase is set to not executed and change color of the row background
            		System.out.println(" clicked not executed on row " + row);
            		source.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
			
            		// Register the result
            		steps.add( new ExecutionStep( (short) 3, "Comment: " + comment));
            		SessionHelper.recordTestCaseResult( window.model.sessionId,
            											window.model.campaignId,
            											window.model,
            											new TestResult( (short) 0, steps),
            											timestamp,
            											testId,
            											todoId,
            											false,
            											window.model.testDependencies,
            											new CampaignWorker("",""));
            	}
            
            	// Case: defect
            } else if (action1.equals("createbug")) {
            	
            	// Creating a bug counts as a failure: the row takes the failure colour, and a step
            	// with code 2 and a result with code 2 are recorded before the defect dialog
            	// opens.
            	System.out.println(" clicked create bugs on row " + row + " sutId=" + window.model.getSutId() + " tcId=" + todoId + " tId=" + testId);
            
            	source.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
            	
    			// Register the result
    			steps.add( new ExecutionStep( (short) 2, "Comment: " + comment));
    			SessionHelper.recordTestCaseResult( window.model.sessionId,
            										window.model.campaignId,
            										window.model,
            										new TestResult( (short) 2, steps),
            										timestamp,
            										testId,
            										todoId,
            										false,
            										window.model.testDependencies,
            										new CampaignWorker("",""));
    			
            	// The defect list is fetched only after reportDefect returns, so the buttons built
            	// below reflect the database at that point.
            	DialogActions.reportDefect(testId, window.model.getSutId(), window.model.sessionId, window.model.campaignId); 
            	
            	// Only product modes 1 and 2 rebuild the defect buttons here; the linkbug branch
            	// rebuilds them in every mode.
            	if (AppContext.productMode == 1 || AppContext.productMode == 2) {
                	Vector v = new Vector(); v.add(Integer.valueOf(testId));
                	// get(testId) boxes the int to an Integer, so a match needs Integer keys; no
                	// entry yields null, which leaves aList empty and clears the holder below.
                	Hashtable tmpH = (Hashtable)CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable( ServiceProvider.getDatabaseService().getIdAndNameXml(v));
                	Vector defectsForTest = (Vector)tmpH.get(testId);
                	ArrayList aList = new ArrayList();
                	if (defectsForTest != null) {
                		for (int idx2 = 0; idx2 < defectsForTest.size(); idx2++) {
                			final int id =  ((CIdAndNameDescriptor)(defectsForTest.get(idx2))).id;
                			final String defectName =  ((CIdAndNameDescriptor)(defectsForTest.get(idx2))).name;
                        	// Each defect becomes a flat icon button whose command returns to this
                        	// listener's view branch; for example row 3 and defect 42 give
                        	// "3_view_testbug_42".
                        	JButton bug = new JButton("[D_" + id+ "] " + defectName, TestProcedureWindow.loadIcon("IconDefect.gif"));
                        	aList.add(bug);
                        	bug.setBorder(BorderFactory.createEmptyBorder());
                        	bug.setContentAreaFilled(false);
                        	bug.setBorderPainted(false);
                        	bug.setActionCommand(row + "_" + "view" + "_" + "testbug" + "_" + id);
                        	bug.setToolTipText("View the bug " + id);
                        	bug.addActionListener(this);
                		}
                	}

                    // Fixed child indexes walk from the row panel to the holder of defect buttons:
                    // component 1, then 1, then 0, then 0; any change to the row layout must keep
                    // these positions.
                    JPanel panelAttachments = (JPanel)window.getRowPanel(todoId).getComponent(1);
                    panelAttachments = (JPanel)panelAttachments.getComponent(1);
                    panelAttachments = (JPanel)panelAttachments.getComponent(0);
                    
                    JPanel specialPanel = (JPanel)panelAttachments.getComponent(0);
                    // Old buttons are removed before the fresh ones are added so no defect shows
                    // twice, and revalidate makes the holder lay out its new children.
                    specialPanel.removeAll();
                    
                    for (int idx = 0; idx < aList.size(); idx++) {
                    	specialPanel.add((JButton)aList.get(idx));
                    }
                    specialPanel.revalidate();	
            	}	
            	
            } else if (action1.equals("linkbug")) {
            	
            	// Linking mirrors creating: the failure colour is set, then a step with code 2 and
            	// a failure result are recorded before linkDefect runs.
            	System.out.println(" clicked link a bug on row " + row + " sutId=" + window.model.getSutId() + " tcId=" + todoId + " tId=" + testId);
            
            	source.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
            	
    			// Register the result
    			steps.add( new ExecutionStep( (short) 2, "Comment: " + comment));
    			SessionHelper.recordTestCaseResult( window.model.sessionId,
            										window.model.campaignId,
            										window.model,
            										new TestResult( (short) 2, steps),
            										timestamp,
            										testId,
            										todoId,
            										false,
            										window.model.testDependencies,
            										new CampaignWorker("",""));
    			
            	DialogActions.linkDefect(testId, window.model.getSutId(), window.model.sessionId, window.model.campaignId); 
            	
            	// Refresh the list of bugs on the testcase
            	Vector v = new Vector(); v.add(Integer.valueOf(testId));
            	Hashtable tmpH = (Hashtable)CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable( ServiceProvider.getDatabaseService().getIdAndNameXml(v));
            	Vector defectsForTest = (Vector)tmpH.get(testId);
            	ArrayList aList = new ArrayList();
            	if (defectsForTest != null) {
            		for (int idx2 = 0; idx2 < defectsForTest.size(); idx2++) {
            			final int id =  ((CIdAndNameDescriptor)(defectsForTest.get(idx2))).id;
            			final String defectName =  ((CIdAndNameDescriptor)(defectsForTest.get(idx2))).name;
                    	JButton bug = new JButton("[D_" + id+ "] " + defectName, TestProcedureWindow.loadIcon("IconDefect.gif"));
                    	aList.add(bug);
                    	bug.setBorder(BorderFactory.createEmptyBorder());
                    	bug.setContentAreaFilled(false);
                    	bug.setBorderPainted(false);
                    	bug.setActionCommand(row + "_" + "view" + "_" + "testbug" + "_" + id);
                    	bug.setToolTipText("View the bug " + id);
                    	bug.addActionListener(this);
            		}
            	}
            	
            	// Same fixed path to the defect-button holder as in the createbug branch.
            	JPanel panelAttachments = (JPanel)window.getRowPanel(todoId).getComponent(1);
                panelAttachments = (JPanel)panelAttachments.getComponent(1);
                panelAttachments = (JPanel)panelAttachments.getComponent(0);
                
                JPanel specialPanel = (JPanel)panelAttachments.getComponent(0);
                specialPanel.removeAll();
                
                for (int idx = 0; idx < aList.size(); idx++) {
                	specialPanel.add((JButton)aList.get(idx));
                }
                specialPanel.revalidate();	
            	
            } else if (action1.equals("view")) {
            	// View commands need a fourth part holding the attachment or defect id.
            	String ind = parts[3];
            	
            	// Test attachments are downloaded with code 6 and testcase attachments with code
            	// 7; a null file means nothing is opened.
            	if (action2.equals("testattachment")) {
                	System.out.println(" clicked view test attachment " + ind + " on test " + testId);
                
                	// Download the attachment
                	File f =  AttachmentActions.downloadAttachment((short) 6, Integer.parseInt(ind), false);   	
        	
                	// Launch it
                	if (f != null)
                		CUtils.openFile(f);
                
                	
            	} else if (action2.equals("testbug")) {
                	System.out.println(" clicked view bug " + ind + " on test " + testId);
                	// Mode 1 opens DefectDetailPanel over a defect node from the database service,
                	// modes 3 to 6 open DefectDetailPanel2 over XML from the settings service, and
                	// any other mode opens nothing.
                	switch (AppContext.productMode) {
                		case 1: 
                			
                			// The owning test id comes back as a string and is parsed with
                			// Integer.parseInt for the parent node, so it must be numeric.
                			String testDefectIdFromDefectId = ServiceProvider.getDatabaseService().getDefectTestId(ind);

                			// A two-level tree puts the defect node (code 10) under its test node
                			// (code 3), and the BasePanel2 handed to DefectDetailPanel wraps the
                			// defect node.
                			TestNode tn = new TestNode((short) 10, ind);
                			FilterableTreeNode node2 = new FilterableTreeNode(tn);
                			TestNode tn2 = new TestNode((short) 3, Integer.parseInt(testDefectIdFromDefectId));
                			FilterableTreeNode node = new FilterableTreeNode(tn2);
                			node.add(node2);
                			BasePanel2 bp = new BasePanel2(node2);
                			// JDialog
                			JDialog dialog = new JDialog();
                			Node defectNode = ServiceProvider.getDatabaseService().getDefectNode(ind);
                			DefectDetailPanel ddp = new DefectDetailPanel(bp, null, defectNode, true);
                			// The panel receives its dialog before DialogActions.showDialog
                			// displays it.
                			ddp.setDialog(dialog);
                			
                			DialogActions.showDialog(dialog, ddp, AppContext.terms.getTerm("window_title.Edit_defect"), false, false, null, null);
                			break;
                		case 3:
                		case 4:
                		case 5:
                		case 6:
	            			JDialog dialog2 = new JDialog();
	            			// Only the first child of the parsed defect XML is passed to
	            			// DefectDetailPanel2.
	            			Node defectXml = CXmlDocumentFactory.createXMLDoc(ServiceProvider.getSettingsService().getDefectXml(ind)).getFirstChild();
	                		DialogActions.showDialog(dialog2, new DefectDetailPanel2(null, null, defectXml), AppContext.terms.getTerm("window_title.Edit_defect"), false, false, null, null);
	                		break;
                	}
            	} else if (action2.equals("testcaseattachment")) {
                	System.out.println(" clicked view testcase attachment " + ind + " on testcase " + todoId);
                
                	// Download the attachment
                	File f =  AttachmentActions.downloadAttachment((short) 7, Integer.parseInt(ind), false);
        	
                	// Launch it
                	if (f != null)
                		CUtils.openFile(f);
            	}
            }
        }
    }
}
