/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class AttachmentInfo {
	private String name;
	private String filePath;
	private byte[] bytes;

	public AttachmentInfo(String name, long origSize, long compSize, String filePath) {
		this.name = name;
		this.filePath = filePath;
	}

	public AttachmentInfo(String name, long origSize, long compSize, byte[] bytes) {
		this.name = name;
		this.bytes = bytes;
	}

	String getName() {
		return name;
	}

	String getFilePath() {
		return filePath;
	}

	void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The bytes of the attachment (after it is stored or fetched into memory). */
	public Object getValue() {
		return bytes;
	}

	public String toString() {
		return name;
	}
}
