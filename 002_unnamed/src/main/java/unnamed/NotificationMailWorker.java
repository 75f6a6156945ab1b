/*
 * Sends a defect notification mail on a background worker, choosing the addressees, copies and
 * subject from the defect status. The outcome is only printed, to standard output on success and
 * standard error otherwise; doInBackground returns null and done does nothing.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import java.util.Vector;

class NotificationMailWorker extends CSwingWorker {
	
	final DefectEmailThread defect;

	NotificationMailWorker(DefectEmailThread defect) {
		super();
		this.defect = defect;
	}

	@Override
	public Object doInBackground() {
		boolean mailSent = false;
		Vector recipients = new Vector();
		// For status 20 or 50 with assignees, the assignees are addressed and the reporter,
		// support address and CC list are copied, using the sendMail overload with a null third
		// argument. Without assignees, the reporter is addressed instead. Status 10, 30 or 40
		// addresses the reporter with the assignees copied. Any other status sends nothing and
		// prints the failure message.
		if (this.defect.status == 20 || this.defect.status == 50) {
			if (this.defect.assigneeEmails.size() > 0) {
				recipients.add(this.defect.reporterEmail);
				recipients.add(AppContext.supportEmail);
				recipients.addAll(this.defect.ccEmails);
				mailSent = AppContext.mailSender.sendMail(this.defect.assigneeEmails, recipients, null, "[XStudio Defect Creation - QA] [" + this.defect.defectId
						+ "] " + this.defect.defectName, this.defect.emailHtml);
			} else {
				recipients.add(AppContext.supportEmail);
				recipients.addAll(this.defect.ccEmails);
				mailSent = AppContext.mailSender.sendMail(this.defect.reporterEmail, recipients, "[XStudio Defect Creation - QA] [" + this.defect.defectId + "] "
						+ this.defect.defectName, this.defect.emailHtml);
			}
		} else if (this.defect.status == 10
				|| this.defect.status == 30
				|| this.defect.status == 40) {
			recipients.addAll(this.defect.assigneeEmails);
			recipients.add(AppContext.supportEmail);
			recipients.addAll(this.defect.ccEmails);
			mailSent = AppContext.mailSender.sendMail(this.defect.reporterEmail, recipients, "[XStudio Defect Creation - Dev.] [" + this.defect.defectId	+ "] "
					+ this.defect.defectName, this.defect.emailHtml);
		}
		if (mailSent)
			System.out.println("notification email sent");
		else
			System.err.println("notification email not sent");
		return null;
	}

	@Override
	public void done() {
	}
}
