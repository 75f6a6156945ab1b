package com.zenrano.xstudio.patch;

/**
 * Holder of four public, mutable strings. toString shows any null field as "null".
 */
class CStructHiddenAttachmentParam {
	public String fieldName;
  	public String fieldValue;
  	public String attachmentDataId;
  	public String filename;
	
	public CStructHiddenAttachmentParam(String fieldName, String fieldValue, String attachmentDataId, String filename) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.attachmentDataId = attachmentDataId;
		this.filename = filename;
	}
	@Override
	public String toString() {
		return "[" + fieldName + "=" + fieldValue + ", "
				+ "attachmentDataId=" + attachmentDataId + ", " 
				+ "filename=" + filename + "]";
	}
}
