/*
 * Checks how Row and RowSet map data. Row.fromValueObject turns bean properties into lower-case,
 * underscore-separated columns (clothType becomes cloth_type), and Row.toValueObject fills a new
 * instance through its setters. Column lookups ignore case. The last test reads a text column both
 * plainly and as a CLOB through DataBaseOtherDeal, using the database that TestEnv.start()
 * prepares.
 */
package cn.com.dalritra.system.table;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.database.DataBaseOtherDeal;
import cn.com.dalritra.system.database.DataConsole;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class RowTest {
	/**
	 * Public, static and with a no-argument constructor, so that Row.toValueObject can create it
	 * from Cloth.class and fill it through its setters.
	 */
	public static class Cloth {
		private String clothType;
		private Integer size;

		public Cloth() {
		}

		public String getClothType() {
			return clothType;
		}

		public void setClothType(String clothType) {
			this.clothType = clothType;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}
	}

	@Test
	public void mapsValueObjectsToRowsAndBack() throws Exception {
		Cloth cloth = new Cloth();
		cloth.setClothType("silk");
		cloth.setSize(new Integer(3));
		Row row = Row.fromValueObject(cloth);
		assertEquals("silk", row.getString("cloth_type"));

		Cloth back = (Cloth) Row.toValueObject(row, Cloth.class);
		assertEquals("silk", back.getClothType());
		assertEquals(new Integer(3), back.getSize());

		Row part = new Row();
		part.put("cloth_type", "wool");
		// The row has no size column, so setSize is never called and the field stays null.
		assertNull("a field the row lacks stays unset", ((Cloth) Row.toValueObject(part, Cloth.class)).getSize());
		assertEquals("a column is found by any case", 0, part.getColNumber("Cloth_Type"));
	}

	@Test
	public void rowSetFindsTitlesByAnyCaseAndMakesRowsFromTitles() {
		RowSet rows = new RowSet();
		rows.addTitle("c1");
		assertEquals(0, rows.getColNumber("c1"));
		// newRow() gives a row with an empty string for every title, and the lower-case title is
		// found under "C1".
		assertEquals("a new row of an empty row set has its titles", "", rows.newRow().getString("C1"));
	}

	@Test
	public void readsTextAndClobColumns() throws Exception {
		TestEnv.start();
		DataConsole db = new DataConsole("orapool");
		Statement stat = db.GetStatement();
		// Selects the same value twice, once cast to CLOB, so the text path and the CLOB path can
		// each be checked to return the same string.
		ResultSet rs = db.executeResultSet(stat, "select C536870913, cast(C536870913 as clob) CL from T1001 where C1 = '000000000000002'");
		assertTrue(rs.next());
		assertEquals("传输部", DataBaseOtherDeal.GetFieldClobValue(rs, "C536870913"));
		assertEquals("传输部", DataBaseOtherDeal.GetFieldClobValue(rs, "CL"));
		rs.close();
		db.closeConn();
	}
}
