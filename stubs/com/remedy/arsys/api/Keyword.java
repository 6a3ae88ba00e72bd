/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class Keyword {
	private int code;

	private Keyword(int code) {
		this.code = code;
	}

	public static Keyword toKeyword(int code) {
		return new Keyword(code);
	}

	public String toString() {
		return "Keyword(" + code + ")";
	}
}
