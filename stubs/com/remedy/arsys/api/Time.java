/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

/** Seconds since midnight. */
public class Time {
	private long value;

	public Time(long value) {
		this.value = value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
