/*
 * Immutable record of one execution step: a timestamp, a short result code and a message that is
 * escaped when the step is built.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTextUtils;

public class ExecutionStep implements IConstantsResults {

  private final String timestamp;
  private final short result;
  private final String message;

  public ExecutionStep(short aResult, String aMessage) {
    // Without a timestamp the step stores an empty string, not null.
    this("", aResult, aMessage);
  }

  public ExecutionStep(String aTimestamp, short aResult, String aMessage) {
    timestamp = aTimestamp;
    result = aResult;
    // The message is escaped as an attribute first and that result is then escaped as text, so
    // getMessage returns the escaped form.
    message = CTextUtils.escapeTextString(CTextUtils.escapeAttributeString(aMessage));
  }

  public String getTimestamp() {
    return timestamp;
  }

  public short getResult() {
    return result;
  }

  public String getMessage() {
    return message;
  }

  public String toString() {
    return "ExecutionStep[" +
            "timestamp=\"" + this.timestamp + "\" " +
            "result=\"" + this.result + "\" " +
            "message=\"" + this.message + "\"]";
  }
}
