/*
 * Adds nothing to IConstantsLog; implementers simply inherit that interface's members.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstants2 extends IConstantsLog {

}
