package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

import java.util.Vector;

import javax.swing.JOptionPane;

class DefectReminderMailer extends CSwingWorker {
	
	final EmailReminderThread reminder;
	
	DefectReminderMailer(EmailReminderThread reminder) {
		this.reminder = reminder;
	}

	
	// the do-in-background action
	@Override
	@SuppressWarnings("rawtypes")
	public Object doInBackground() {

		// used for keeping count of how many e-mails have been
		// sent
		int sent = 0;

		// used for aggregating the CC field of the e-mail
		Vector CCemails = new Vector();

		// if the assignee is valid, that is it is a valid person
		// with a valid e-mail address...
		boolean success = false;

		if (reminder.assignedToEmails.size() > 0) {
			
			// populate the 'CC' field with the reporter, the current user and
			// the 'CC' field of the defect nodes
			CCemails.add(reminder.reporterEmail);
			CCemails.add(AppContext.userEmail);
			CCemails.addAll(reminder.ccEmails);
			
			// create and send the e-mail
			success = AppContext
					.mailer
					.sendMail(
							reminder.assignedToEmails,
							CCemails,
							null,
							"[XStudio Defect Reminder - QA] [" + reminder.defectId + "] " + reminder.defectName,
							reminder.emailContent
					);
		} else {
			
			// send an e-mail to the reporter and the 'CC' addresses
			CCemails.add(AppContext.userEmail);
			CCemails.addAll(reminder.ccEmails);
			
			// send the e-mail message
			success = AppContext
					.mailer
					.sendMail(
							reminder.reporterEmail,
							CCemails,
							"[XStudio Defect Reminder - QA] [" + reminder.defectId + "] " + reminder.defectName,
							reminder.emailContent
					);
		}

		// report the outcome of the e-mail notification
		if (success) {
			System.out.println(
					"notification email sent"
			);
			JOptionPane.showMessageDialog(
					AppContext.mainWindow,
					AppContext.translator.getTerm("info.content.Email_sent"),
					AppContext.translator.getTerm("info.title.Email_sent"),
					JOptionPane.INFORMATION_MESSAGE
			);
		} else {
			System.err.println(
					"notification email not sent"
			);
		}

		// default return value
		return null;
	
	}
	
	
	// executed in the AWT thread after the do-in-background method
	// returns
	@Override
	public void done() {
		
		// empty implementation

	}

}
