/*
 * Starts a repeating Swing Timer that fires every 10000 ms, or 10 seconds, into a
 * SessionMonitorListener given this controller and the timer. getOwner exposes the
 * MonitoringThread.
 */
package unnamed;

import javax.swing.Timer;

public class TimerController2 {
	private Timer timer;
	private SessionMonitorListener listener;
	
	private final MonitoringThread owner;
	
	public TimerController2(MonitoringThread owner) {
		this.owner = owner;
	}
	
	// launch the monitoring timer
    public void start() {
		timer = new Timer(10000, null);
		listener = new SessionMonitorListener(this, timer);
		timer.addActionListener(listener);
		timer.start();
    }
    
    public MonitoringThread getOwner() {
    	return owner;
    }
    
}
