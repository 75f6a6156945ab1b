/*
 * Handles every button click of the tabular manual-test view, choosing the function from the
 * button's action command. Four fixed commands reset all testcases to one status through the
 * launcher. All other commands have the form "row_action_object", with a fourth token for "view",
 * and the row number is looked up in the launcher's row-indexed maps to get the testcase id, test
 * id and comment field. Result clicks colour the row panel and save a result carrying the row's
 * comment. Bug clicks save a failure, create or link a defect, and rebuild that testcase's defect
 * buttons; view clicks open an attachment or a defect. The rebuilt defect buttons register this
 * same listener with "view_testbug" commands, so clicking them comes back into this method.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Node;

import unnamed.DefectUtils;
import unnamed.XmlNodePanel;
import unnamed.FieldValue;
import unnamed.ValueNode;
import unnamed.ExecutionResultSaver;
import unnamed.AppContext;
import unnamed.FieldModel;
import unnamed.DefectEditor;
import unnamed.ServiceLocator;
import unnamed.AttachmentFetcher;
import unnamed.TestRunInfo;

/**
 * Holds the builder only to reach its launcher, which owns the row maps and session ids, and to
 * reach its panels and icons.
 */
public class CGuiActionListener implements ActionListener {

	//--- DATA MEMEBERS
	private final CGuiBuilder builder;

	//--- CONSTRUCTOR
	public CGuiActionListener(CGuiBuilder builder) {
		super();
		this.builder = builder;
	}

	//--- Event handling methods
	@Override
	public void actionPerformed(ActionEvent e) {
		// One timestamp is taken at click time and passed to whichever save call the chosen branch
		// makes.
		long curTime = Calendar.getInstance().getTimeInMillis();

		// Get the command of the button to recognize the specific function
		String cmd = e.getActionCommand();

		// Get the gui line we currently are
		JPanel parentPanel = (JPanel)(((JButton)e.getSource()).getParent().getParent().getParent());

		// The parent panel is computed before any branch runs. So every event source, the reset
		// buttons included, must be a JButton whose third ancestor is a JPanel, or the cast
		// throws. The reset codes match the per-row result codes below: success 1, failure 2,
		// relative 3, not executed 0.
		if (cmd.equals("_resetAllToSuccess")) {
			System.out.println("clicked on all success");
			builder.launcher.resetAllTestcases((short) 1);
		}
		else if (cmd.equals("_resetAllToFailure")) {
			System.out.println("clicked on all failure");
			builder.launcher.resetAllTestcases((short) 2);
		}
		else if (cmd.equals("_resetAllToRelative")) {
			System.out.println("clicked on all relative");
			builder.launcher.resetAllTestcases((short) 3);
		}
		else if (cmd.equals("_resetAllToNotExecuted")) {
			System.out.println("clicked on all not executed");
			builder.launcher.resetAllTestcases((short) 0);
		}
		else {
			// obtain the command: e.g. "1000" means the row, "edit" is the action, "testcase" means the object we need to edit
			String[] strArrTokens = cmd.split("_");

			// For example, "1000_edit_testcase" gives row 1000, action "edit" and object
			// "testcase". A command with fewer than three tokens, or a non-numeric first token,
			// throws here.
			int rowIndex = Integer.parseInt(strArrTokens[0]);
			String action = strArrTokens[1]; // e.g. "edit" or "delete"
			String object = strArrTokens[2]; // e.g. "test" or "testcase"

			// The row must have an entry in both id maps and in the comment map; all three are
			// read for every per-row action, even those that only log.
			int testcaseId = builder.launcher.hashmapRowIndexTestcaseId.get(rowIndex);
			int testId = builder.launcher.hashmapRowIndexTestId.get(rowIndex);

			// read also the comment
			String cmt = builder.launcher.hashmapRowIndexCommentTextField.get(rowIndex).getText();
			// A fresh vector is used on each click, and each branch that saves adds exactly one
			// comment step to it.
			Vector<CExecutionStep> vectComment = new Vector<CExecutionStep>();

			// Edit and delete only log; they change no state.
			if (action.equals("edit")) {
				if (object.equals("test")) {
					System.out.println(" edit test at row " + rowIndex);
				}
				else if (object.equals("testcase")) {
					System.out.println(" edit testcase at row " + rowIndex);
				}
			}
			else if (action.equals("delete")) {
				if (object.equals("test")) {
					System.out.println(" delete test at row " + rowIndex);
				}
				else if (object.equals("testcase")) {
					System.out.println(" delete testcase at row " + rowIndex);
				}
			}
			else if (action.equals("result")) {
				// Each result branch follows the same three steps: colour the row, add the comment
				// as a type-3 step, and save with the matching status code.
				if (object.equals("success")) {
					System.out.println(" clicked success on row " + rowIndex);
					parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);

					vectComment.add(new CExecutionStep((short) 3, "Comment: " + cmt));
					ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 1, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));
				}
				else if (object.equals("failure")) {
					System.out.println(" clicked failure on row " + rowIndex);
					parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);

					vectComment.add(new CExecutionStep((short) 3, "Comment: " + cmt));
					ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 2, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));
				}
				else if (object.equals("relative")) {
					System.out.println(" clicked relative on row " + rowIndex);
					parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);

					vectComment.add(new CExecutionStep((short) 3, "Comment: " + cmt));
					ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 3, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));
				}
				else if (object.equals("notexecuted")) {
					System.out.println(" clicked not executed on row " + rowIndex);
					parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);

					vectComment.add(new CExecutionStep((short) 3, "Comment: " + cmt));
					ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 0, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));
				}
			}
			else if (action.equals("createbug")) {
				// Creating a bug also records the row as a failure (status 2). Its comment step
				// uses type 2, where the result branches use type 3.
				System.out.println(" clicked create bugs on row " + rowIndex + " sutId="+builder.launcher.getSutId() + " tcId=" + testcaseId + " tId=" + testId);
				parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);

				vectComment.add(new CExecutionStep((short) 2, "Comment: " + cmt));
				ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 2, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));

				// The defect is created for the test, not the testcase, under the current SUT,
				// session and instance.
				DefectUtils.createDefect(testId, builder.launcher.getSutId(), builder.launcher.campaignSessionId, builder.launcher.instanceId);

				// Refresh the defect buttons of this test (storage modes 1 and 2 only)
				if ( (AppContext.storageMode == 1) || (AppContext.storageMode == 2) ) {
					Vector<Integer> v = new Vector<Integer>();
					v.add(testId);

					// The service is asked for the defects of a one-element list holding this
					// test, and the reply is keyed by test id. When the test has no entry,
					// vDefects is null and the panel below is simply emptied.
					Vector<CIdAndNameDescriptor> vDefects = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceLocator.getDefectService().getDefectsForTests(v)).get(testId);
					ArrayList<JButton> vectDefectLabels = new ArrayList<JButton>();
					if (vDefects != null) {
						for (int i=0; i<vDefects.size(); i++) {
							final int tbugId = vDefects.get(i).id;
							String tbugName = vDefects.get(i).name;

							// A defect with id 42 and name "Crash" on row 1000 gives a button
							// labelled "[D_42] Crash" with command "1000_view_testbug_42". That
							// command is handled by the "view"/"testbug" branch.
							JButton labDefects = new JButton("[D_" + tbugId + "] " + tbugName, CGuiBuilder.getImageIcon("IconDefect.gif"));
							vectDefectLabels.add(labDefects);
							labDefects.setBorder(BorderFactory.createEmptyBorder());
							labDefects.setContentAreaFilled(false);
							labDefects.setBorderPainted(false);
							labDefects.setActionCommand(rowIndex+ "_view_testbug_" + tbugId);
							labDefects.setToolTipText("View the bug " + tbugId);
							labDefects.addActionListener(this);
						}
					}

					// This fixed path of child indexes (1, then 1, then 0, then 0) relies on the
					// component layout built by getTestBugAndAttachmentPanel. If that layout
					// changes, these casts or indexes break.
					JPanel pan = builder.getTestBugAndAttachmentPanel(testcaseId);
					pan = (JPanel)((JPanel)((JPanel)pan.getComponent(1)).getComponent(1)).getComponent(0);
					pan = (JPanel)pan.getComponent(0);

					// The existing buttons are cleared first, so the list is replaced with the
					// current defects rather than getting duplicates appended.
					pan.removeAll();

					for (int i=0; i<vectDefectLabels.size(); i++) {
						pan.add(vectDefectLabels.get(i));
					}

					// revalidate is needed to lay out the panel again after its children change.
					pan.revalidate();
				}
			}
			else if (action.equals("linkbug")) {
				// Linking mirrors creating: it saves a failure with a type-2 comment step, then
				// links the defect. Unlike creation, it refreshes the defect buttons in every
				// storage mode.
				System.out.println(" clicked link a bug on row " + rowIndex + " sutId="+builder.launcher.getSutId() + " tcId=" + testcaseId + " tId=" + testId);
				parentPanel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);

				vectComment.add(new CExecutionStep((short) 2, "Comment: " + cmt));
				ExecutionResultSaver.saveResult(builder.launcher.campaignSessionId, builder.launcher.instanceId, builder.launcher, new CReturnStatus((short) 2, vectComment), curTime, testId, testcaseId, false, builder.launcher.hashMapAlreadyExecutedTestResults, new TestRunInfo("", ""));

				DefectUtils.linkDefect(testId, builder.launcher.getSutId(), builder.launcher.campaignSessionId, builder.launcher.instanceId);

				// Show in the gui the added defects to this test
				Vector<Integer> v = new Vector<Integer>();
				v.add(testId);

				// This is the same one-test defect lookup and button rebuild as in the createbug
				// branch. A null result leaves the panel empty.
				Vector<CIdAndNameDescriptor> vDefects = CConversionUtils.xmlHashtableToIntegerCIdAndNameHashtable(ServiceLocator.getDefectService().getDefectsForTests(v)).get(testId);
				ArrayList<JButton> vectDefectLabels = new ArrayList<JButton>();
				if (vDefects != null) {
					for (int i=0; i<vDefects.size(); i++) {
						final int tbugId = vDefects.get(i).id;
						String tbugName = vDefects.get(i).name;

						JButton labDefects = new JButton("[D_" + tbugId + "] " + tbugName, CGuiBuilder.getImageIcon("IconDefect.gif"));
						vectDefectLabels.add(labDefects);
						labDefects.setBorder(BorderFactory.createEmptyBorder());
						labDefects.setContentAreaFilled(false);
						labDefects.setBorderPainted(false);
						labDefects.setActionCommand(rowIndex+ "_view_testbug_" + tbugId);
						labDefects.setToolTipText("View the bug " + tbugId);
						labDefects.addActionListener(this);
					}
				}
				
				// It uses the same fixed component path as the createbug branch, so both must be
				// kept in step with the panel layout.
				JPanel pan = builder.getTestBugAndAttachmentPanel(testcaseId);
				pan = (JPanel)((JPanel)((JPanel)pan.getComponent(1)).getComponent(1)).getComponent(0);
				pan = (JPanel)pan.getComponent(0);

				pan.removeAll();

				for (int i=0; i<vectDefectLabels.size(); i++) {
					pan.add(vectDefectLabels.get(i));
				}

				pan.revalidate();
			}
			else if (action.equals("view")) {
				// Every "view" command needs a fourth token, the id. It is parsed as an integer
				// for attachments but passed as a string for defects.
				String attachmentId = strArrTokens[3];
				
				if (object.equals("testattachment")) {
					System.out.println(" clicked view test attachment " + attachmentId + " on test " + testId);
					// Test attachments are fetched with type 6, and testcase attachments further
					// down with type 7. A null file means nothing is opened.
					File f = AttachmentFetcher.fetchAttachment((short) 6, Integer.parseInt(attachmentId), false);
					if (f != null) CUtils.openFile(f);
				}
				else if (object.equals("testbug")) {
					System.out.println(" clicked view bug " + attachmentId + " on test " + testId);
					String bugNodeAsXml;
					JDialog dlg;
					
					// Mode 1 opens the defect in a DefectEditor built from the defect service. Mode 2
					// shows the defect's form from the defect service, modes 3 to 6 the defect XML
					// from the file defect service. Any other mode shows nothing.
					switch(AppContext.storageMode) {
						case 1: {
							// In mode 1 the service reply is parsed as an integer team id, so a
							// non-numeric reply throws NumberFormatException.
							bugNodeAsXml = ServiceLocator.getDefectService().getDefectTeamId(attachmentId);
							FieldValue bugId = new FieldValue((short) 10, attachmentId);
							final ValueNode bugNode = new ValueNode(bugId);
							FieldValue teamId = new FieldValue((short) 3, Integer.parseInt(bugNodeAsXml));
							final ValueNode teamNode = new ValueNode(teamId);

							// The bug node is put under the team node before the model is built
							// from the bug node.
							teamNode.add(bugNode);
							final FieldModel bugModel = new FieldModel(bugNode);

							dlg = new JDialog();
							Node bugXmlNode = ServiceLocator.getDefectService().getDefectNode(attachmentId);
							final DefectEditor entityPanel = new DefectEditor(bugModel, null, bugXmlNode, true);
							// The editor is given its dialog before showDialog displays them.
							entityPanel.setParentDialog(dlg);

							DefectUtils.showDialog(dlg, entityPanel, AppContext.translator.getTerm("window_title.Edit_defect"), false, false, null, null);
							break;
						}

						case 2: {
							// A generic defect holds only its id and external id, not the team and
							// form the DefectEditor reads.
							dlg = new JDialog();
							XmlNodePanel xmlPanel = new XmlNodePanel(null, null, ServiceLocator.getDefectService().getDefectNode(attachmentId));
							DefectUtils.showDialog(dlg, xmlPanel, AppContext.translator.getTerm("window_title.Edit_defect"), false, false, null, null);
							break;
						}

						case 3:
						case 4:
						case 5:
						case 6: {
							
							dlg = new JDialog();
							bugNodeAsXml = ServiceLocator.getFileDefectService().getDefectXml(attachmentId);
							// The XML string from the file defect service is parsed into a
							// document, and the document's first child is shown in the panel.
							Node bugXml = CXmlDocumentFactory.createXMLDoc(bugNodeAsXml).getFirstChild();
							
							XmlNodePanel xmlPanel = new XmlNodePanel(null, null, bugXml);
							DefectUtils.showDialog(dlg, xmlPanel, AppContext.translator.getTerm("window_title.Edit_defect"), false, false, null, null);
							
							break;
						}

						default:
							break;
					}
				}
				else if (object.equals("testcaseattachment")) {
					System.out.println(" clicked view testcase attachment " + attachmentId + " on testcase " + testcaseId);
					File f = AttachmentFetcher.fetchAttachment((short) 7, Integer.parseInt(attachmentId), false);
					if (f != null) CUtils.openFile(f);
				}
			}
		}
	}
}
