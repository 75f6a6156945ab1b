package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

/**
 * Sends the report's HTML to its recipients through the shared mailer in the background. forceSend
 * chooses one of two subject prefixes, each followed by the bracketed report id and the report
 * name. Afterwards it prints whether sending succeeded.
 */
class ReportMailWorker extends CSwingWorker {
    final EmailMessageThread report;

    ReportMailWorker(EmailMessageThread report) {
        this.report = report;
    }

    @Override
    public Object doInBackground()
    {
        boolean sent = false;

        if (this.report.forceSend)
        {
            sent = AppContext.mailer.sendMail(this.report.sourceId, this.report.recipients, "[XStudio Session Report] [" + this.report.id + "] " + this.report.name, this.report.html);
        }
        else
        {
            sent = AppContext.mailer.sendMail(this.report.sourceId, this.report.recipients, "[Agent Execution Report] [" + this.report.id + "] " + this.report.name, this.report.html);
        }

        // Only the outcome is printed; nothing is returned to the caller, and a failed send is not
        // retried.
        if (sent)
        {
            System.out.println("notification email sent");
        }
        else
        {
            System.out.println("notification email not sent");
        }

        return null;
    }

    @Override
    public void done()
    {
    }
}
