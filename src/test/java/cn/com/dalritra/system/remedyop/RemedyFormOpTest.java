/*
 * Drives RemedyFormOp through login and logout, inserting entries of each data type, modifying and
 * deleting them, reading attachments as bytes or files, and filling the web client URL templates.
 * Results are read back through the static forms map of Entry, which maps a form name to its
 * entries keyed by request ID, and each entry to its values keyed by Long field ID. Each test logs
 * in on its own through login. The URL test sets the static templates before calling the static
 * builders.
 */
package cn.com.dalritra.system.remedyop;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.XPath;

import com.remedy.arsys.api.Entry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class RemedyFormOpTest {
	private static final String FORM = "WF:FaultEntry";

	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	/**
	 * Logs in with the Demo user name and an empty password, and fails the calling test at once if
	 * the login is refused.
	 */
	private static RemedyFormOp login() {
		RemedyFormOp op = new RemedyFormOp("arserver", 0, "Demo", "");
		assertTrue(op.RemedyLogin());
		return op;
	}

	private static Map entry(String id) {
		return (Map) ((Map) Entry.forms.get(FORM)).get(id);
	}

	private static String value(String id, long fieldId) {
		// The stored value goes through String.valueOf, so a field with no stored value reads as
		// the text null instead of throwing.
		return String.valueOf(entry(id).get(new Long(fieldId)));
	}

	/**
	 * Writes the text as UTF-8 into the system temp folder under the given name, replacing any
	 * earlier file of that name.
	 */
	private static File file(String name, String text) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static String read(String path) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void logsInAndOutAndLogsARefusedLogin() throws Exception {
		RemedyFormOp op = login();
		assertTrue(op.RemedyLogout());
		// The first logout already closed the session, so a second one reports false.
		assertFalse("a second logout has no session", op.RemedyLogout());

		// A refused login is recorded by appending to errlog.txt under XPath.SysPath, so the file
		// must grow past the length it had before.
		File log = new File(XPath.SysPath, "errlog.txt");
		long before = log.length();
		assertFalse(new RemedyFormOp("arserver", 0, "", "").RemedyLogin());
		assertTrue(log.length() > before);
	}

	@Test
	public void createsModifiesAndDeletesEntries() throws Exception {
		RemedyFormOp op = login();
		File attachment = file("fault.txt", "日志内容");
		List fields = new ArrayList();
		fields.add(new PublicFieldInfo("Title", "536870913", "光缆中断", 4));
		fields.add(new PublicFieldInfo("Hours", "536870916", "10", 2));
		fields.add(new PublicFieldInfo("Rate", "536870919", "0.1", 3));
		fields.add(new PublicFieldInfo("Status", "536870915", "1", 6));
		fields.add(new PublicFieldInfo("OccurTime", "536870918", "1767601800", 7));
		fields.add(new PublicFieldInfo("Cost", "536870917", "100.50", 10));
		fields.add(new PublicFieldInfo("Remark", "536870920", null, 4));
		fields.add(new PublicFieldInfo("Log", "536870921", attachment.getPath(), 11));
		// The insert returns the new request ID, 15 characters long. Each value keeps its text
		// form, the null Remark is stored as empty text, and the attachment is stored under its
		// file name only.
		String id = op.FormDataInsertReturnID(FORM, fields);
		assertEquals(15, id.length());
		assertEquals("光缆中断", value(id, 536870913));
		assertEquals("10", value(id, 536870916));
		assertEquals("a real keeps its double value", "0.1", value(id, 536870919));
		assertEquals("1", value(id, 536870915));
		assertEquals("1767601800", value(id, 536870918));
		assertEquals("100.50", value(id, 536870917));
		assertEquals("", value(id, 536870920));
		assertEquals("fault.txt", value(id, 536870921));
		// Sending the attachment moves the source file away, so the temp file can't be reused
		// after the insert.
		assertFalse("the attachment file is renamed when sent", attachment.exists());

		List first = new ArrayList();
		first.add(new PublicFieldInfo("Title", "536870913", "first", 4));
		assertTrue(op.FormDataInsertReturnBool(FORM, first));
		// FormDataInsertReturnBool inserts the same way but reports only success, and the form now
		// holds both entries.
		assertEquals(2, ((Map) Entry.forms.get(FORM)).size());

		List change = new ArrayList();
		change.add(new PublicFieldInfo("Hours", "536870916", "12", 2));
		// Modifying writes only the listed field and leaves the title as inserted. An unknown
		// request ID makes it return false.
		assertTrue(op.FormDataModify(FORM, id, change));
		assertEquals("12", value(id, 536870916));
		assertEquals("光缆中断", value(id, 536870913));
		assertFalse(op.FormDataModify(FORM, "999999999999999", change));

		assertEquals("日志内容", new String(op.GetEntryAttachmentBytes(FORM, "536870921", id), "UTF-8"));
		// With a file name the attachment is saved under attachments in the web root and its path
		// is returned. A name that leads outside that folder, or one already taken by a folder,
		// gives an empty path and writes nothing.
		String saved = op.GetEntryAttachment(FORM, "536870921", id, "fault-log.txt");
		assertEquals(new File(TestEnv.WEBROOT, "attachments/fault-log.txt").getCanonicalPath(), new File(saved).getCanonicalPath());
		assertEquals("日志内容", read(saved));
		new File(saved).delete();
		assertEquals("", op.GetEntryAttachment(FORM, "536870921", id, "../fault-log.txt"));
		assertFalse(new File(TestEnv.WEBROOT, "fault-log.txt").exists());
		File taken = new File(TestEnv.WEBROOT, "attachments/taken");
		new File(taken, "x").mkdirs();
		assertEquals("a name that can't be taken fails", "", op.GetEntryAttachment(FORM, "536870921", id, "taken"));
		new File(taken, "x").delete();
		taken.delete();
		// Without a name, the attachment goes to a temporary file whose name begins with tmp.
		String temp = op.GetEntryAttachment(FORM, "536870921", id);
		assertTrue(new File(temp).getName().startsWith("tmp"));
		assertEquals("日志内容", read(temp));
		new File(temp).delete();
		File dir = new File(System.getProperty("java.io.tmpdir"), "attachtest");
		new File(dir, "attachments").mkdirs();
		// getAttachment takes a base folder and writes into that folder's attachments subfolder.
		temp = op.getAttachment(FORM, "536870921", id, dir.getPath());
		assertEquals(new File(dir, "attachments").getCanonicalPath(), new File(temp).getParentFile().getCanonicalPath());
		assertEquals("日志内容", read(temp));
		new File(temp).delete();
		// Asking a field that holds no attachment for bytes gives an empty array, not null.
		assertEquals(0, op.GetEntryAttachmentBytes(FORM, "536870913", id).length);

		// Deleting removes the entry from the form map, so deleting it a second time returns
		// false.
		assertTrue(op.FormDataDelete(FORM, id));
		assertNull(entry(id));
		assertFalse(op.FormDataDelete(FORM, id));
		assertTrue(op.RemedyLogout());
	}

	@Test
	public void convertsEachDataType() throws Exception {
		RemedyFormOp op = login();
		// Each case holds a data type code, the value sent and the text expected back. Types 0,
		// 30, and 7 with value 0 store empty text, type 1 stores Keyword(n), and the unknown type
		// 99 stores no value, which value() reads as null.
		String[][] cases = { { "0", "x", "" }, { "1", "3", "Keyword(3)" }, { "5", "日记", "日记" },
				{ "8", "5", "5" }, { "14", "3600", "3600" }, { "7", "0", "" }, { "30", "x", "" },
				{ "40", "7", "7" }, { "42", "view", "view" }, { "43", "shown", "shown" }, { "99", "x", "null" } };
		List fields = new ArrayList();
		for (int i = 0; i < cases.length; i++)
			fields.add(new PublicFieldInfo("f" + i, String.valueOf(700000000 + i), cases[i][1], Integer.parseInt(cases[i][0])));
		String id = op.FormDataInsertReturnID(FORM, fields);
		for (int i = 0; i < cases.length; i++)
			assertEquals(cases[i][0], cases[i][2], value(id, 700000000 + i));

		List bad = new ArrayList();
		bad.add(new PublicFieldInfo("Cost", "536870917", "abc", 10));
		// A decimal that isn't a number makes FormDataInsertReturnID return null. An attachment
		// path that names no file makes FormDataInsertReturnBool return false.
		assertNull("a decimal that is no number fails the insert", op.FormDataInsertReturnID(FORM, bad));
		bad.set(0, new PublicFieldInfo("Log", "536870921", "/no/such/file", 11));
		assertFalse(op.FormDataInsertReturnBool(FORM, bad));
		assertTrue(op.FormDataDelete(FORM, id));
	}

	@Test
	public void fillsTheWebClientUrls() {
		// The templates are static, so setting them here changes them for every later use in the
		// run. Each angle-bracket placeholder is replaced by the matching argument.
		RemedyFormOp.REMEDY_SERVERNAME = "arserver";
		RemedyFormOp.REMEDY_QUERY_URL = "/arsys/forms/<REMEDY_SERVER>/<REMEDY_FROM>/<REMEDY_FROMVVIEW>/?eid=<REMEDY_EID>";
		RemedyFormOp.REMEDY_CREATE_URL = "/arsys/forms/<REMEDY_SERVER>/<REMEDY_FROM>/<REMEDY_FROMVVIEW>/?mode=CREATE";
		RemedyFormOp.REMEDY_BASETPL_CREATE_URL = "/arsys/forms/<REMEDY_SERVER>/<REMEDY_FROM>/<REMEDY_FROMVVIEW>/?tpl=<BASETPLID>";
		RemedyFormOp.REMEDY_PROCESS_QUERY_URL = "/arsys/forms/<REMEDY_SERVER>/<REMEDY_FROM>/<REMEDY_FROMVVIEW>/?eid=<REMEDY_EID>&p=<PROCESSID>&t=<PROCESSTYPE>";
		assertEquals("/arsys/forms/arserver/WF:Fault/Main/?eid=000000000000001",
				RemedyFormOp.GetEntryModifyUrl("WF:Fault", "Main", "000000000000001"));
		// A null view leaves an empty segment between the two slashes.
		assertEquals("/arsys/forms/arserver/WF:Fault//?mode=CREATE", RemedyFormOp.GetEntryNewUrl("WF:Fault", null));
		assertEquals("/arsys/forms/arserver/WF:Fault/Main/?tpl=T9", RemedyFormOp.GetBaseNewUrlHaveTplBaseID("WF:Fault", "Main", "T9"));
		assertEquals("/arsys/forms/arserver/WF:Fault/Main/?eid=1&p=P1&t=DEAL",
				RemedyFormOp.GetBaseModifyUrlHaveProcessID("WF:Fault", "Main", "1", "P1", "DEAL"));
		// With the flag at 1 and an empty template ID, the URL opens the WF:App_Base_SelectTplBase
		// form with the base form as baseschama. With an ID it uses the template URL, and with the
		// flag at 0 it uses the plain create URL.
		assertEquals("/arsys/forms/arserver/WF:App_Base_SelectTplBase//?mode=CREATE&baseschama=WF:Fault",
				RemedyFormOp.GetBaseNewUrl("WF:Fault", "Main", 1, ""));
		assertEquals("/arsys/forms/arserver/WF:Fault/Main/?tpl=T9", RemedyFormOp.GetBaseNewUrl("WF:Fault", "Main", 1, "T9"));
		assertEquals("/arsys/forms/arserver/WF:Fault/Main/?mode=CREATE", RemedyFormOp.GetBaseNewUrl("WF:Fault", "Main", 0, "T9"));
	}
}
