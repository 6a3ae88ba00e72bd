/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class FieldID {
	private long value;

	public FieldID(long value) {
		this.value = value;
	}

	long getValue() {
		return value;
	}
}
