/*
 * Sends the notification email for a newly created defect on a background worker, choosing
 * recipients from the defect's status. Statuses 20 and 50 address the assigned people when there
 * are any, and otherwise the reporter. Statuses 10, 30 and 40 address the reporter and copy the
 * assignees. Any other status sends nothing and is reported as not sent. Because done() is empty,
 * the outcome only reaches the console.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import java.util.Vector;

/**
 * Swing worker sending the notification emails of a defect creation.
 */
class DefectCreationNotificationWorker extends CSwingWorker {

	final DefectEmailThread defect;

	DefectCreationNotificationWorker(DefectEmailThread theDefect) {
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
		
		if (defect.status == 20 || defect.status == 50) {
			if (defect.assignedEmails.size() > 0) {
				recipients.add(defect.reporterEmail);
				recipients.add(AppContext.userEmail);
				recipients.addAll(defect.ccEmails);
				// In this branch the reporter, the current user and the cc addresses are all
				// copied, and the subject is tagged QA.
				result = AppContext.mailer.sendMail (defect.assignedEmails,
						recipients, null, "[XStudio Defect Creation - QA] [" + defect.defectId + "] " + defect.defectName,
						defect.html);
			}
			else {
				recipients.add(AppContext.userEmail);
				recipients.addAll(defect.ccEmails);
				result = AppContext.mailer.sendMail (defect.reporterEmail,
						recipients, "[XStudio Defect Creation - QA] [" + defect.defectId + "] " + defect.defectName,
						defect.html);
			}
		} else if (defect.status == 10 || defect.status == 30 || defect.status == 40) {
			recipients.addAll(defect.assignedEmails);
			recipients.add(AppContext.userEmail);
			recipients.addAll(defect.ccEmails);
			// Same copy list pattern as above, but the subject is tagged Dev. instead of QA.
			result = AppContext.mailer.sendMail (defect.reporterEmail,
					recipients, "[XStudio Defect Creation - Dev.] [" + defect.defectId + "] " + defect.defectName,
					defect.html);
		}

		// The result stays false when the status matched no branch.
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
