/*
 * Gives implementing classes the IConstantsLog constants without qualification.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstantsAccess extends IConstantsLog {
}
