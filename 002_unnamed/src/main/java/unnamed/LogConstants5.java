package unnamed;

import com.zenrano.xcommon.IConstantsLog;

/**
 * Log level constants
 */

public interface LogConstants5 extends IConstantsLog {
}
