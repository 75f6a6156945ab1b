/*
 * Builds the report page in start and then hands this thread to a background worker. The page has
 * a heading and the expected and measured descriptions, each escaped and placed in its own pre
 * block. stop only cancels that worker, so start must have run before stop is called.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTextUtils;

/**
 * Builds an HTML report of an integrity mismatch (expected against measured description) and
 * hands it to an IntegrityReportWorker, which mails it to reportName in the background.
 */
public class IntegrityReportThread extends CThread implements AppConstants, IConstantsThread {

    private CSwingWorker worker;

    final String reportName;
    private final String theoreticalDescription;
    private final String measuredDescription;

    /**
     * Package-visible and replaced by a new buffer on each start, so a second start throws away
     * the page built by the first.
     */
    StringBuffer html;

    public IntegrityReportThread(String reportName, String theoreticalDescription, String measuredDescription) {
        this.reportName = reportName;
        this.theoreticalDescription = theoreticalDescription;
        this.measuredDescription = measuredDescription;
    }

    @Override
    public void stop() {
        // Passing true lets the worker's running task be interrupted, not just stopped before it
        // begins.
        worker.cancel(true);
    }

    @Override
    public void start() {
        html = new StringBuffer();
        html.append("<html><body>\n");
        html.append("<h1>Integrity report</h1>\n");
        html.append("<h2>Expected</h2>\n<pre>" + CTextUtils.escapeAttributeString(theoreticalDescription) + "</pre>\n");
        html.append("<h2>Measured</h2>\n<pre>" + CTextUtils.escapeAttributeString(measuredDescription) + "</pre>\n");
        html.append("</body></html>\n");

        // The worker gets this thread itself, through which it can reach the package-visible html
        // and reportName fields.
        worker = new IntegrityReportWorker(this);
        worker.execute();
    }
}
