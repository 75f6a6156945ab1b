/*
 * Static helpers that move tree-node attachments to and from the services. Each helper maps the
 * node type to a table name with TestNode.tableName and passes the id as a string. On any
 * exception it traces the failure and shows the shared translated SQL error dialog. Upload and
 * download report failure as -1 and null; commit and unlock return nothing to the caller.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;

public class AttachmentActions implements IConstants, AppConstants {

    public static int uploadAttachment(short type, int id, File file, boolean versioned) {

        int reportRc = -1;

        try {
            // Returns whatever code the user service returns; only an exception turns the result
            // into -1.
            reportRc = ServiceLocator.getUserService().uploadAttachment(TestNode.tableName(type), TestNode.idColumnName(type), "" + id,
                    file, versioned);

        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "couldn't upload attachment");

            showSqlError();

            return -1;
        }

        return reportRc;
    }

    public static File downloadAttachment(short type, int id, boolean lock) {

        File file = null;
        
        try {
            file = ServiceLocator.getDatabaseService().downloadAttachment(TestNode.tableName(type), "" + id,
                    false, null, null, new CMutableBoolean());

            // The lock is taken only after the download succeeded, under Globals.userId; if
            // locking throws, the downloaded file is dropped and null is returned.
            if (lock) {
                ServiceLocator.getReportService().setAttachmentLock(TestNode.tableName(type), "" + id, Globals.userId);
            }

        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "couldn't download attachment");

            showSqlError();

            return null;
        }

        return file;
    }

    public static void commitAttachment(short type, int id, File file, int currentVersion) {

        int reportRc = -1;

        try {
            // The new version is the current one plus one, sent as text: currentVersion 3 commits
            // version "4".
            ServiceLocator.getUserService().commitAttachment(TestNode.tableName(type), "" + id, file, ""
                    + (currentVersion + 1));

        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "couldn't commit attachment");

            showSqlError();
        }
    }

    public static void unlockAttachment(short type, int id) {

        int reportRc = -1;

        try {
            // Passes null where downloadAttachment passes Globals.userId as the lock owner.
            ServiceLocator.getReportService().setAttachmentLock(TestNode.tableName(type), "" + id, null);

        } catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "couldn't unlock attachment");

            showSqlError();
        }
    }

    /**
     * All four actions show this same dialog on failure, with no parent component.
     */
    private static void showSqlError() {

        CUtils.showErrorMessage(null, Globals.translator.getTerm("error.title.Sql_error"), Globals.translator.getTerm("error.content.Sql_error"), Globals.translator
                .getTerm("error.resolution.Check_sql_access"), 0);
    }
}
