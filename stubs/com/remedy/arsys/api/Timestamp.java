/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

/** Seconds since 1970-01-01 00:00:00 GMT. */
public class Timestamp {
	private long value;

	public Timestamp(long value) {
		this.value = value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
