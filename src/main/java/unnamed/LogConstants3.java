/*
 * Declares nothing itself; implementers get only what IConstantsLog declares.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstants3 extends IConstantsLog {

}
