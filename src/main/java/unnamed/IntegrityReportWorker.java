/*
 * Background job that mails the integrity report of an IntegrityReportThread, passing its
 * reportName and its html buffer as the body, and prints whether sending succeeded to standard
 * output.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;

class IntegrityReportWorker extends CSwingWorker {
    final IntegrityReportThread task;

	IntegrityReportWorker(IntegrityReportThread host) {
        task = host;
	}

	@Override
	public Object doInBackground() {
        if (AppContext.mailer.sendMail(task.reportName, "XStudio Integrity report", task.html.toString())) {
            System.out.println("integrity notification email sent");
		} else {
            System.out.println("integrity notification email could not be sent");
        }
		return null;
	}

	@Override
	public void done() {
    }

} // IntegrityReportWorker
