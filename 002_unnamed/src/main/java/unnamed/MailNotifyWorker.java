/*
 * Sends one notification mail for an EmailExportThread in the background, choosing the subject
 * prefix from report.flag, and prints whether the mailer reported success.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

class MailNotifyWorker extends CSwingWorker {

    final EmailExportThread report;

    MailNotifyWorker(EmailExportThread report) {
        super();
        this.report = report;
    }

    @SuppressWarnings("unused")
    public Object doInBackground() {

        boolean sent;

        if (report.flag) {
            // The subject is the prefix, the property id in brackets, then the name: id 42 and
            // name Nightly give "[Agent Execution Report] [42] Nightly" when flag is false.
            sent = Globals.mailer.sendMail(report.label, report.recipients, "[XStudio Session Report] [" + report.propertyId + "] "
                    + report.propertyName, report.htmlBody);
        } else {
            sent = Globals.mailer.sendMail(report.label, report.recipients, "[Agent Execution Report] [" + report.propertyId + "] "
                    + report.propertyName, report.htmlBody);
        }

        if (sent) {
            System.out.println("notification email sent");
        } else {
            System.out.println("notification email not sent");
        }
        return null;
    }

    public void done() {
    }
}
