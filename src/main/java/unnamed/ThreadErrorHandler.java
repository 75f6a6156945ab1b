/*
 * Reports a worker-thread failure. It traces the message, shows an error dialog on the main
 * window, optionally closes the current dialog, then sets the shared thread state to 4 and wakes
 * one thread waiting on it.
 */
package unnamed;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

/**
 * Thread error: show message and stop process
 */
public class ThreadErrorHandler implements IConstantsThread, LogConstants4
{
	public static void showThreadError( String title, String msg, CThreadState state, boolean closeDialog )
	{
		CTraceUtils.trace( (short)1, true, "#thread import #  ", msg );
		CUtils.showErrorMessage( AppContext.mainWindow, title, msg, 0 );
		if( closeDialog )
      {
			ActionHandler.closeDialog();
      }
		// notify requires holding the state's monitor, so the state change and the wake-up both
		// happen inside this block. The woken thread then sees the new value.
		synchronized( state )
		{
			state.setState( (short)4 );
			state.notify();
		}
	}


}
