/*
 * Static helpers that move node attachments between files and the database through ServiceRegistry
 * DAOs. TreeNodeData maps each tree-node type to its table and id column. Every helper catches any
 * exception, traces it and shows one translated SQL error dialog. It then returns -1, null or
 * nothing. A locked download records AppContext.currentUserId as the lock holder, and
 * unlockAttachment clears it by passing null as the holder.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;

public class AttachmentUtils
        implements AppConstants, IConstants {
    /**
     * Returns the DAO's result as is, or -1 when the call throws, so callers cannot tell a
     * DAO-reported -1 from an exception.
     */
    public static int uploadAttachment(short type, int id, File file, boolean overwrite) {
        int result = -1;
        try {
            result = ServiceRegistry.getUserGroupDao().saveNewAttachment(TreeNodeData.tableNameForType(type), TreeNodeData.idColumnForType(type), id + "", file, overwrite);
        }
        catch (Exception e) {
            CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "couldn't upload attachment");

            showSqlError();

            return -1;
        }

        return result;
    }

    public static File downloadAttachment(short type, int id, boolean lock)
    {
        Object result = null;
        try
        {
            // The numeric id is passed as its decimal string, e.g. 42 becomes "42".
            File file = ServiceRegistry.getUserDao().getAttachment(TreeNodeData.tableNameForType(type), id + "", false, null, null, new CMutableBoolean());

            // The lock is taken only after the file was fetched. If locking throws, the caller
            // gets null even though the download itself succeeded.
            if (lock) {
                ServiceRegistry.getRoleDao().lockAttachment(TreeNodeData.tableNameForType(type), id + "", AppContext.currentUserId);
            }

            return file;
        }
        catch (Exception e)
        {
            CTraceUtils.trace((short)1, true, "[disp attach   ]  ", "couldn't download attachment");

            showSqlError();

            return null;
        }
    }

    public static void commitAttachment(short type, int id, File file, int version)
    {
        int result = -1;
        try
        {
            // The stored version is one above the given one: committing with version 4 sends "5".
            ServiceRegistry.getUserGroupDao().commitAttachment(TreeNodeData.tableNameForType(type), id + "", file, "" + (version + 1));
        }
        catch (Exception e)
        {
            CTraceUtils.trace((short)1, true, "[disp attach   ]  ", "couldn't commit attachment");

            showSqlError();

            return;
        }
    }

    public static void unlockAttachment(short type, int id)
    {
        int result = -1;
        try
        {
            // Passing null as the holder releases the lock that a locked downloadAttachment set
            // for the current user.
            ServiceRegistry.getRoleDao().lockAttachment(TreeNodeData.tableNameForType(type), id + "", null);
        }
        catch (Exception e)
        {
            CTraceUtils.trace((short)1, true, "[disp attach   ]  ", "couldn't unlock attachment");

            showSqlError();

            return;
        }
    }

    private static void showSqlError()
    {
        CUtils.showErrorMessage(null, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
    }
}
