/*
 * Checks how RemedyDBOp maps Remedy form names, table names and table IDs to one another, and how
 * it lists a form's stored fields, either without values or with one record's values. It also
 * checks how FormReflectManager reloads its form cache from the RemedyFormReflection.xml file
 * found under XPath.SysPath. TestEnv.start runs once before the tests to set up the shared
 * environment these calls read.
 */
package cn.com.dalritra.system.remedyop;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.sqlquery.XPath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class RemedyDBOpTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	@Test
	public void mapsFormsToTables() {
		RemedyDBOp op = new RemedyDBOp();
		assertEquals("T1002", op.GetRemedyTableName("WF:Fault"));
		assertEquals("1001", op.GetRemedyTableID("SYS:Dept"));
		// An unknown form still yields the bare prefix T with no ID after it, a null form gives an
		// empty ID, and a lowercase or unknown table name gives an empty schema.
		assertEquals("T", op.GetRemedyTableName("SYS:Nothing"));
		assertEquals("", op.GetRemedyTableID(null));
		assertEquals("WF:Fault", op.GetRemedyTableSchema("T1002"));
		assertEquals("SYS:Dept", op.GetRemedyTableSchema("1001"));
		assertEquals("", op.GetRemedyTableSchema("t4711"));
		// With the pool name set to orapool, the same lookup gives T1001 for SYS:Dept, so the pool
		// name decides which mapping is used.
		op.dbPoolName = "orapool";
		assertEquals("T1001", op.GetRemedyTableName("SYS:Dept"));
	}

	@Test
	public void listsStoredFieldsAndTheirValuesInARecord() {
		RemedyDBOp op = new RemedyDBOp();
		Hashtable fields = op.GetRemedyTableStorageField_ToHashtable("SYS:Dept");
		assertEquals(2, fields.size());
		PublicFieldInfo name = (PublicFieldInfo) fields.get("DeptName");
		assertEquals("536870913", name.getStrFieldID());
		assertEquals(4, name.getIntFieldType());
		assertNull(name.getStrFieldValue());

		// With a request ID each field also carries that record's value. A missing ID, a null ID
		// or an unknown form gives an empty table rather than null.
		fields = op.GetRemedyTableStorageField_ToHashtable("WF:Fault", "000000000000003");
		assertEquals(6, fields.size());
		assertEquals("光缆中断", ((PublicFieldInfo) fields.get("Title")).getStrFieldValue());
		assertEquals("10", ((PublicFieldInfo) fields.get("Hours")).getStrFieldValue());
		assertEquals(7, ((PublicFieldInfo) fields.get("OccurTime")).getIntFieldType());

		assertTrue(op.GetRemedyTableStorageField_ToHashtable("WF:Fault", "999").isEmpty());
		assertTrue(op.GetRemedyTableStorageField_ToHashtable("WF:Fault", null).isEmpty());
		assertTrue(op.GetRemedyTableStorageField_ToHashtable("SYS:Nothing").isEmpty());
		assertTrue(op.GetRemedyTableStorageField_ToHashtable("SYS:Nothing", "1").isEmpty());
	}

	@Test
	public void refreshesTheCacheFromTheShippedFileAndSkipsFormsWithoutName() throws Exception {
		FormReflectManager manager = new FormReflectManager();
		manager.refreshCache();
		assertEquals("1001", manager.getFormReflectModelByCode("DEPT").getFormID());
		assertEquals("WF:Fault", manager.getFormReflectModelByID("1002").getFormName());

		// SysPath is pointed at a temporary folder whose file holds one form without a name, one
		// that names an unknown form and one valid form. It is restored in finally so that later
		// code reads the shipped file again.
		String sysPath = XPath.SysPath;
		File dir = new File(System.getProperty("java.io.tmpdir"), "reflecttest");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "RemedyFormReflection.xml"));
		out.write(("<r><Form FormCode=\"NONAME\"/><Form FormName=\"SYS:Nothing\"/>"
				+ "<Form FormName=\"WF:Fault\"/></r>").getBytes("UTF-8"));
		out.close();
		XPath.SysPath = dir.getPath();
		try {
			manager.refreshCache();
		} finally {
			XPath.SysPath = sysPath;
		}
		assertNull(manager.getFormReflectModelByCode("NONAME"));
		assertNull(manager.getFormReflectModelByName("SYS:Nothing"));
		// The reload replaces the whole cache, so DEPT from the shipped file is gone. The valid
		// form, which has no FormCode, is found with its FormName used as the code.
		assertNull(manager.getFormReflectModelByCode("DEPT"));
		assertEquals("WF:Fault", manager.getFormReflectModelByCode("WF:Fault").getFormName());
		// Reloading after SysPath is restored puts the shipped forms back for the other tests.
		manager.refreshCache();
	}
}
