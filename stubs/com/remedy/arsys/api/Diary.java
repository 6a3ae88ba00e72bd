/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class Diary {
	private String text;

	public Diary(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
