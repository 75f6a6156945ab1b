/*
 * Sends one notification email about a modified defect off the event thread, picking recipients
 * and subject from the defect's status code. doInBackground reads the fields of the
 * DefectModificationEmailThread it was given, builds a recipient vector, makes at most one
 * sendMail call through AppContext.mailer and only logs the outcome; done does nothing.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import java.util.Vector;

/**
 * Swing worker sending the notification emails of a defect modification.
 */
class DefectNotificationWorker extends CSwingWorker {

	final DefectModificationEmailThread defect;

	DefectNotificationWorker(DefectModificationEmailThread theDefect) {
		super();
		defect = theDefect;
	}

	/**
	 * Returns nothing.
	 * 
	 * @return nothing
	 */
	@Override
	public Object doInBackground() {
		boolean result = false;

		Vector recipients = new Vector();
		
		// Status 20 or 50 uses the QA subject: if there are assignees the mail goes to them with
		// the reporter, current user and CC list added, otherwise to the reporter with the current
		// user and CC list.
		if (defect.defectStatus == 20 || defect.defectStatus == 50) {
			if (defect.assignedToEmails.size() > 0) {
				recipients.add(defect.reporterEmail);
				recipients.add(AppContext.userEmail);
				recipients.addAll(defect.ccEmails);
				result = AppContext.mailer.sendMail (defect.assignedToEmails,
						recipients, null, "[XStudio Defect Modification - QA] [" + defect.defectId + "] " + defect.defectName,
						defect.htmlBody);
			}
			else {
				recipients.add(AppContext.userEmail);
				recipients.addAll(defect.ccEmails);
				result = AppContext.mailer.sendMail (defect.reporterEmail,
						recipients, "[XStudio Defect Modification - QA] [" + defect.defectId + "] " + defect.defectName,
						defect.htmlBody);
			}
		} else if (defect.defectStatus == 10 || defect.defectStatus == 30 || defect.defectStatus == 40) {
			// Status 10, 30 or 40 uses the Dev. subject and goes to the reporter, with assignees,
			// current user and CC list added.
			recipients.addAll(defect.assignedToEmails);
			recipients.add(AppContext.userEmail);
			recipients.addAll(defect.ccEmails);
			result = AppContext.mailer.sendMail (defect.reporterEmail,
					recipients, "[XStudio Defect Modification - Dev.] [" + defect.defectId + "] " + defect.defectName,
					defect.htmlBody);
		}

		// result stays false when no branch matched, so any other status is logged as not sent.
		if (result) {
			System.out.println("notification email sent");
		} else {
			System.err.println("notification email not sent");
		}
		return null;
	}

	/**
	 * Nothing to do once the emails are sent.
	 */
	@Override
	public void done() {
	}
}
