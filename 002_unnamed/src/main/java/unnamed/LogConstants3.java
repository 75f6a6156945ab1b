package unnamed;

import com.zenrano.xcommon.IConstantsLog;

/**
 * Gives this package access to the logging constants of IConstantsLog.
 */
public interface LogConstants3 extends IConstantsLog{
}
