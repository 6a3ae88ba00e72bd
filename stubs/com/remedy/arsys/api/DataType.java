/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

public class DataType {
	public static final DataType ENUM = new DataType("ENUM");
	public static final DataType BITMASK = new DataType("BITMASK");
	public static final DataType JOIN = new DataType("JOIN");
	public static final DataType TRIM = new DataType("TRIM");
	public static final DataType CONTROL = new DataType("CONTROL");
	public static final DataType PAGE = new DataType("PAGE");
	public static final DataType PAGE_HOLDER = new DataType("PAGE_HOLDER");
	public static final DataType ATTACHMENT_POOL = new DataType("ATTACHMENT_POOL");
	public static final DataType ULONG = new DataType("ULONG");
	public static final DataType VIEW = new DataType("VIEW");
	public static final DataType DISPLAY = new DataType("DISPLAY");

	private String name;

	private DataType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
