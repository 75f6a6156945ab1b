/*
 * Uncaught-exception handler that prints the full stack trace, then shows an error dialog naming
 * the thread and the exception with at most the first 30 frames as an HTML list; a 50-frame trace
 * shows 30 items.
 */
package unnamed;

import com.zenrano.xcommon.utils.CUtils;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler
{
    public void uncaughtException(Thread thread, Throwable e)
    {
        StackTraceElement[] stack = e.getStackTrace();
        StringBuffer rowStr = new StringBuffer();
        rowStr.append("<ul>");
        for (int i=0; i < (stack.length > 30 ? 30 : stack.length); i++) {
            rowStr.append("<li>" + stack[i]);
        }
        rowStr.append("</ul>");
        e.printStackTrace();
        CUtils.showErrorMessage(null, AppContext.translator.getTerm("error.title.Uncaught_exception"), AppContext.translator.getTerm("error.content._Uncaught_exception", thread.getName(), e.toString(), rowStr.toString()), 0);
    }
}
