/*
 * Stand-in for the AR System Java API (com.remedy.arsys.api), which no registry serves.
 * It keeps form entries in memory in place of an AR System server; only the members
 * that cn.com.dalritra.system.remedyop.RemedyFormOp calls are here.
 */
package com.remedy.arsys.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class Entry {
	/** form name -> (entry id -> (field id -> Value)), the entries the stand-in server holds */
	public static HashMap forms = new HashMap();
	private static HashMap nextIds = new HashMap();

	private ARServerUser context;
	private NameID schemaID;
	private EntryID entryID;
	private EntryItem[] items = new EntryItem[0];

	public void setContext(ARServerUser context) {
		this.context = context;
	}

	public void setSchemaID(NameID schemaID) {
		this.schemaID = schemaID;
	}

	public void setEntryID(EntryID entryID) {
		this.entryID = entryID;
	}

	public EntryID getEntryID() {
		return entryID;
	}

	public void setEntryItems(EntryItem[] items) {
		this.items = items;
	}

	/** Stores the items as a new entry and gives it the next 15-digit id of its form. */
	public void create() throws Exception {
		HashMap entries = getForm();
		synchronized (forms) {
			String form = schemaID.toString();
			Long next = (Long) nextIds.get(form);
			long id = next == null ? 1 : next.longValue();
			nextIds.put(form, new Long(id + 1));
			entryID = new EntryID(String.valueOf(1000000000000000L + id).substring(1));
			HashMap fields = new HashMap();
			putItems(fields);
			entries.put(entryID.toString(), fields);
		}
	}

	/** Replaces the given fields of an existing entry. */
	public void store() throws Exception {
		synchronized (forms) {
			putItems(getEntry(getForm(), entryID));
		}
	}

	public void remove() throws Exception {
		synchronized (forms) {
			HashMap entries = getForm();
			getEntry(entries, entryID);
			entries.remove(entryID.toString());
		}
	}

	private HashMap getForm() throws Exception {
		if (context == null || !context.isLoggedIn()) {
			throw new Exception("not logged in");
		}
		synchronized (forms) {
			HashMap entries = (HashMap) forms.get(schemaID.toString());
			if (entries == null) {
				entries = new HashMap();
				forms.put(schemaID.toString(), entries);
			}
			return entries;
		}
	}

	static HashMap getEntry(HashMap entries, EntryID entryID) throws Exception {
		HashMap fields = entryID == null ? null : (HashMap) entries.get(entryID.toString());
		if (fields == null) {
			throw new Exception("no such entry: " + entryID);
		}
		return fields;
	}

	private void putItems(HashMap fields) throws Exception {
		for (int i = 0; i < items.length; i++) {
			Value value = items[i].value;
			// an attachment is read in from its file when it is stored
			if (value != null && value.value instanceof AttachmentInfo) {
				AttachmentInfo file = (AttachmentInfo) value.value;
				AttachmentInfo stored = new AttachmentInfo(file.getName(), 0, 0, readFile(file));
				value = new Value(stored);
			}
			fields.put(new Long(items[i].fieldID.getValue()), value);
		}
	}

	private static byte[] readFile(AttachmentInfo file) throws Exception {
		if (file.getFilePath() == null) {
			return (byte[]) file.getValue();
		}
		InputStream in = new FileInputStream(new File(file.getFilePath()));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
