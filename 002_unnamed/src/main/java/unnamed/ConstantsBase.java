/*
 * Empty class that combines Launcher with several constant interfaces, so subclasses inherit all
 * of them.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.thread.IConstantsThread;

public class ConstantsBase extends Launcher implements IConstants, IConstantsStyle, IConstantsThread, SelectionLevels, PanelContract {
}
