/*
 * Background job that first walks task.nodes to update statistics per category, and for bug
 * tracking types 3 to 6 reloads the SQL data source. It then runs a defect or folder statistics
 * update for each selected id at every level. Before each unit it reads task.state under that
 * object's lock: state 2 runs the unit, 4 stops, and 1 stops once some unit has run. It finishes
 * by setting state 4 and notifying a thread waiting on the state object.
 */
package unnamed;

import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Calendar;

class CategoryCaptureWorker extends CSwingWorker {
    final StatisticsThread task;

	CategoryCaptureWorker(StatisticsThread task) {
        this.task = task;
	}

	@Override
	public Object doInBackground() {
        CTraceUtils.trace((short) 3, true, "#thread stats  #  ", "updating categories statistics...");
        short state;
        boolean inProgress = false;
        for (int i = 0; i < task.nodes.getLength(); i++) {
            // Stamped on each iteration, so AppContext.lastUpdated follows the time of the latest
            // step.
            AppContext.lastUpdated = CCalendarUtils.getCurrentTimeMillis();
            String id = task.nodes.item(i).getAttributes().getNamedItem("id").getNodeValue();
            String name = task.nodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
            synchronized(task.state) {
                state = task.state.getState();
            }
            // State 1 ends the loop only after a unit has run; before that, and in any state other
            // than 2 or 4, items are passed over without work.
            if ((state == 4) ||
                ((inProgress == true) && (state == 1))) {
                break;
            } else if (state == 2){
                inProgress = true;
                task.progressValue++;
                task.message = "<html><body>"+"Capturing tests in "+name+"<br/>"+"This operation can be cancelled"+"</body></html>";
                ActionHandler.updateCategoryStats(id);
            }
        }
        String date = CCalendarUtils.calendarToString(Calendar.getInstance());
        switch (AppContext.bugTrackingType) {
            case 3:
            case 4:
            case 5:
            case 6:
                // Reloaded only for the same bug tracking types that use updateFolderStats below.
                ServiceRegistry.getSqlDao().reload();                    
        }
        for (int i = 0; i < task.selectedItems.size(); i++) {
            AppContext.lastUpdated = CCalendarUtils.getCurrentTimeMillis();
            String id = (String)task.selectedItems.get(i);
            // Levels run from 1 to levels.length inclusive, so with three levels each id gets
            // three update calls.
            for (short level = 1; level <= AppConstants.levels.length; level++) {
                synchronized(task.state) {
                    state = task.state.getState();
                }
                if ((state == 4) ||
                    ((inProgress == true) && (state == 1))) {
                    // Leaves only the level loop; the outer loop goes on to the next id, where the
                    // same check ends that id's level loop too.
                    break;
                } else if (state == 2){
                    inProgress = true;
                    task.progressValue++;
                    task.message = "<html><body>"+"Capturing defects in container "+id+"<br/>"+"This operation can be cancelled"+"</body></html>";
                    switch (AppContext.bugTrackingType) {
                        case 1:
                            ActionHandler.updateDefectStats(task.updateType, level, "", date);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ActionHandler.updateFolderStats(task.updateType, level, id, date);
                            break;
                        default:
                    }
                }
            }
        }
        task.message = "update completed";
        synchronized(task.state) {
            task.state.setState((short) 4);
            task.state.notify();
        }
		return null;
	}

	@Override
	public void done() {
    }
} // CategoryCaptureWorker
