package unnamed;

import com.zenrano.xcommon.IConstantsLog;

/**
 * Gives access to the log constants.
 */
public interface LogConstants extends IConstantsLog {
}
