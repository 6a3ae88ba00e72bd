/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class Util {
	public static void ARSetServerPort(ARServerUser user, NameID server, int port, int rpcProgram) {
		user.setPort(port);
	}

	/**
	 * Writes the stored attachment of the entry field to the file path of the given
	 * AttachmentInfo, or into its byte value when it has no path.
	 */
	public static void ARGetEntryBlob(ARServerUser user, NameID schemaID, EntryID entryID,
			FieldID fieldID, AttachmentInfo attach) throws Exception {
		byte[] bytes;
		if (user == null || !user.isLoggedIn()) {
			throw new Exception("not logged in");
		}
		synchronized (Entry.forms) {
			HashMap entries = (HashMap) Entry.forms.get(schemaID.toString());
			HashMap fields = Entry.getEntry(entries == null ? new HashMap() : entries, entryID);
			Value value = (Value) fields.get(new Long(fieldID.getValue()));
			if (value == null || !(value.value instanceof AttachmentInfo)) {
				throw new Exception("no attachment in field " + fieldID.getValue());
			}
			bytes = (byte[]) ((AttachmentInfo) value.value).getValue();
		}
		if (attach.getFilePath() == null) {
			attach.setBytes(bytes);
			return;
		}
		FileOutputStream out = new FileOutputStream(new File(attach.getFilePath()));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
