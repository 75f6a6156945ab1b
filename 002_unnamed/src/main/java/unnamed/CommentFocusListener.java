/*
 * Watches one comment text area of a test procedure window and records edits to it. The index
 * picks matching entries in owner.model's commentAreas, resultIds and stepIds lists. On gaining
 * focus the listener saves the current text and turns it red. On losing focus, changed text is
 * sent to the report service, and if that succeeds it is also recorded as a session test case
 * result.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JTextArea;

public class CommentFocusListener implements FocusListener {

	private final TestProcedureWindow owner;

	/**
	 * Shared position into the three parallel lists of owner.model; all three must hold an entry
	 * at this index.
	 */
	int index = -1;
	String previousText = "";

	// CONSTRUCTOR
	public CommentFocusListener (TestProcedureWindow itsOwner, int itsIndex) {

		owner = itsOwner;
		index = itsIndex;
	}

	public void focusGained (FocusEvent e) {
	
		// save existing comment
		previousText = ((JTextArea) owner.model.commentAreas.get(index)).getText();
		
		// red color while editing
		((JTextArea) owner.model.commentAreas.get(index)).setForeground (Color.red);
	}

	public void focusLost (FocusEvent e) {

		// get result id
		int resultId = ((Integer) owner.model.resultIds.get(index)).intValue();
		
		// get new comment
		String newComment = ((JTextArea) owner.model.commentAreas.get(index)).getText();
		
		// Only changed text is sent; leaving the area without an edit just restores the black
		// colour.
		if (previousText.equals(newComment) == false) {
		
			// record comment
			Vector result = new Vector();
			result.add(new ExecutionStep((short) 3, "Comment: " + newComment));
			int report = ServiceLocator.getReportService().insertComment (owner.model.campaignId, resultId, owner.model.sessionId, result);	
			// A report code of 0 counts as success; any other code skips the session record, but
			// the colour is still reset.
			if (report == 0) {
			
				// This holds the current time in milliseconds since the epoch, not an elapsed
				// span.
				long duration = Calendar.getInstance().getTimeInMillis();
				int tableIndex = ((Integer) owner.model.stepIds.get(index)).intValue();
				SessionHelper.recordTestCaseResult (owner.model.campaignId, owner.model.sessionId, owner.model, 
					new TestResult((short) 0, result), duration, tableIndex, resultId, false, 
					owner.model.cache, new CampaignWorker("", ""));
			}
			
			// clean up
			((JTextArea) owner.model.commentAreas.get(index)).setForeground (Color.black);
			// Storing the sent text means a second focus loss with no new edits sends nothing.
			previousText = newComment;
		} else {
			// clean up
			((JTextArea) owner.model.commentAreas.get(index)).setForeground (Color.black);
		}
	}

}
