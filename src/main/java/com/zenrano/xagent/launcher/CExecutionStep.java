/*
 * Immutable record of one execution step: a timestamp, a short result code and a message stored
 * already escaped.
 */
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTextUtils;

public class CExecutionStep implements IConstantsResults {
	private final String timestamp;
	private final short result;
	private final String message;

	public CExecutionStep(final short result, final String message) {
		// Steps built without a timestamp get the empty string.
		this("", result, message);
	}

	public CExecutionStep(final String timestamp, final short result, final String message) {
		this.timestamp = timestamp;
		this.result = result;
		// Attribute escaping runs first, then text escaping on its output; getMessage returns this
		// escaped form, not the text passed in.
		this.message = CTextUtils.escapeTextString(CTextUtils.escapeAttributeString(message));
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

	@Override
	public String toString() {
		return "ExecutionStep[timestamp=\"" + timestamp + "\" result=\"" + result + "\" message=\"" + message + "\"]";
	}
}
