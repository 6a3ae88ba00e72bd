/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

import java.math.BigDecimal;

public class Value {
	Object value;

	public Value() {
	}

	public Value(int value) {
		this.value = new Integer(value);
	}

	public Value(double value) {
		this.value = new Double(value);
	}

	public Value(String value) {
		this.value = value;
	}

	public Value(BigDecimal value) {
		this.value = value;
	}

	public Value(Keyword value) {
		this.value = value;
	}

	public Value(Diary value) {
		this.value = value;
	}

	public Value(Timestamp value) {
		this.value = value;
	}

	public Value(Time value) {
		this.value = value;
	}

	public Value(AttachmentInfo value) {
		this.value = value;
	}

	public Value(DataType type, long value) {
		this.value = new Long(value);
	}

	public Value(Object value, DataType type) {
		this.value = value;
	}

	/** The value as text, "" for an empty value. */
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
