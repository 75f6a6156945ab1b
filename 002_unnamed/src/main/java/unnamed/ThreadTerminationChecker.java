package unnamed;

import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Timer;

//.................................................................................................................................
/**
 * Timered thread termination status check. This listener is called by the timer to check the instance terminations.
 *  
 */

public class ThreadTerminationChecker implements IConstantsThread, ActionListener, PanelContract
{
  //..............................................................................................................................
  private boolean            stopped            = false;       
  /**
   * The flags only move forward, in the order terminationChecked, finalized, stopped. None is
   * reset, so once stopped, every later tick does nothing.
   */
  private boolean            terminationChecked = false;
  private boolean            finalized          = false;       
  private final TimerController session;
  private final Timer           timer;

  //..............................................................................................................................
  public ThreadTerminationChecker( final TimerController session, final Timer timer )
  {
    this.session = session;
    this.timer = timer;
  }
  //..............................................................................................................................
  /**
   * Action performed is the listener method used to check periodically the instance thread status.
   */
  
  @Override
  public void actionPerformed( ActionEvent e )
  {
    if( !stopped )
    {
      final Vector instanceVector = session.getOwner().getInstances();
      int iElement = 0;

      Calendar calendar = Calendar.getInstance();
      Vector vElapsed = session.getOwner().getInstanceData();

      // The bound is the size of the data vector, but instances are read at the same index. Both
      // vectors must be in the same order, and the instance vector must be at least as long.
      for( iElement = 0; iElement < vElapsed.size(); iElement++ )
      {
        // Locks the same thread state object whose state is read, so the state cannot change
        // during the check.
        synchronized( ( (CategorySessionInstance) instanceVector.get( iElement ) ).getThreadState() )
        {
          if( ( (CategorySessionInstance) instanceVector.get( iElement ) ).getThreadState().getState() != 4 )
          {
            if( ( (InstanceSessionData) vElapsed.get( iElement ) ).getStartTime() == 0 )
            {
              ( (InstanceSessionData) vElapsed.get( iElement ) ).setStartTime( calendar.getTimeInMillis() );
            }
            ( (InstanceSessionData) vElapsed.get( iElement ) ).setElapsed( calendar.getTimeInMillis()
                - ( (InstanceSessionData) vElapsed.get( iElement ) ).getStartTime() );
            ( (InstanceSessionData) vElapsed.get( iElement ) ).setLastTick( calendar.getTimeInMillis() );
          }
        }
      }

      // A return below leaves the flags unchanged, so the scan is retried on the next tick.
      if( !terminationChecked )
      {
        // Short circuit:
        // Check the local thread status. If any local thread is not already set as terminated, do not process further.
        // The scan stops at the first instance whose agent is not active.
        
        for( iElement = 0; iElement < instanceVector.size()
            && ( (CategorySessionInstance) instanceVector.get( iElement ) ).isAgentActive(); iElement++ )
        {
          synchronized( ( (CategorySessionInstance) instanceVector.get( iElement ) ).getThreadState() )
          {
            if( ( (CategorySessionInstance) instanceVector.get( iElement ) ).getThreadState().getState() != 4 )
            {
              return;
            }
          }
        }
        // Set once; the local-thread scan is not repeated on later ticks.
        terminationChecked = true;
      }

      if( terminationChecked && !finalized )
      {
        // All local threads have been set as terminated, check that the agents have completed.
        for( iElement = 0; iElement < instanceVector.size()
            && ( (CategorySessionInstance) instanceVector.get( iElement ) ).isAgentActive(); iElement++ )
        {
          // An exception from the agent check skips that instance as if completed, so a failing
          // agent cannot hold back finalization.
          try
          {
            if( ( (CategorySessionInstance) instanceVector.get( iElement ) ).getAgent().isCompleted() )
            {
              continue;
            }

            CTraceUtils.trace( (short) 3, true, "#cat ses thread#  ",
                "all local threads set as terminated but finalization not completed yet..." );
            return;
          }
          catch( Exception ex )
          {
            // a failing check does not block the finalization
          }
        }
        finalized = true;
      }
      
      if( terminationChecked && finalized )
      {
        // Only enter this code branch if all local threads have been set as terminated and the agents have completed.
        CTraceUtils.trace( (short) 3, true, "#cat ses thread#  ", "<ALL LOCAL INSTANCES TERMINATED !>" );
        
        // After the listener is removed, this checker receives no further ticks from this timer.
        while(timer.isRunning())
        {
          timer.removeActionListener( this );
          timer.stop();
        }

        // notify requires holding the monitor of ts, otherwise it throws
        // IllegalMonitorStateException.
        synchronized( session.getOwner().getThreadState() )
        {
          CThreadState ts = session.getOwner().getThreadState();

          // Only a state of 2 moves to 4; any other state is left as is, and no waiter is woken.
          if( ts.getState() == 2 )
          {
            ts.setState( (short) 4 );
            ts.notify();
          }
        }
        // set a state to prevent catching events
        stopped = true;
      }
    }
  }//end actionPerformed
  //..............................................................................................................................
}
///~
