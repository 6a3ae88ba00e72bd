/*
 * Runs each condition that RDParTranfer.getFilterSql builds against the seeded T1002 rows and
 * compares the IDs it selects. It then checks the SQL text of the simpler overloads and of
 * getOrderby. In these tests type 4 is used for text, 6 for numbers and 7 for date text. A comma
 * in the value gives one condition per part, joined by or for positive operators and by and for
 * negations.
 */
package cn.com.dalritra.system.sqlquery.parameter;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;
import cn.com.dalritra.system.table.Table;
import cn.com.dalritra.system.table.par.ParCompare;

import org.junit.BeforeClass;
import org.junit.Test;

public class RDParTranferTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	/** the request ids (last digit) of the seeded faults the condition selects */
	private static String select(String field, String value, int type, String compare) throws Exception {
		// Table.getRows runs the condition on C1 ordered by C1, so a result of 145 means faults
		// one, four and five.
		String sql = RDParTranfer.getFilterSql(field, value, type, compare);
		return TestEnv.ids(new Table("T1002").getRows("C1", sql, null, "order by C1", 0, 0, 0));
	}

	@Test
	public void eachOperatorSelectsTheRightRows() throws Exception {
		assertEquals("12", select("C536870914", "NET", 4, ParCompare.isEquals));
		assertEquals("345", select("C536870914", "NET", 4, ParCompare.isNotEqualto));
		assertEquals("45", select("C536870916", "4", 6, ParCompare.isLessthan));
		assertEquals("145", select("C536870916", "4", 6, ParCompare.isLessthanorEqualto));
		assertEquals("23", select("C536870916", "4", 6, ParCompare.isMorethan));
		assertEquals("123", select("C536870916", "4", 6, ParCompare.isMorethanorEqualto));
		assertEquals("34", select("C536870913", "光", 4, ParCompare.isLike));
		assertEquals("34", select("C536870913", "光", 4, ParCompare.isLeftLike));
		// The operator may also be given as its plain text, here rightlike.
		assertEquals("5", select("C536870913", "警", 4, "rightlike"));
		assertEquals("1234", select("C536870913", "警", 4, ParCompare.isNotLike));
		// isNotLike excludes a word found anywhere in the title, not only at its start.
		assertEquals("a word in the middle", "1235", select("C536870913", "功率", 4, ParCompare.isNotLike));
		assertEquals("5", select("C536870914", "PWR", 4, ParCompare.isOR));
		assertEquals("5", select("C536870914", "W", 4, ParCompare.isORLike));
		// The two results are joined, so together they must cover all five faults in order.
		assertEquals("12345", select("C536870914", "x", 4, ParCompare.isNull) + select("C536870913", "", 4, ParCompare.isEquals));
	}

	@Test
	public void severalValuesAreOredTogetherAndNegationsAnded() throws Exception {
		// The quote in TRN'x is escaped, so that part matches nothing instead of breaking the
		// statement.
		assertEquals("125", select("C536870914", "NET,PWR,TRN'x", 4, ParCompare.isEquals));
		assertEquals("125", select("C536870914", "NET,PWR", 4, ParCompare.isOR));
		assertEquals("34", select("C536870914", "NET,PWR", 4, ParCompare.isNotEqualto));
		assertEquals("12", select("C536870913", "光,警", 4, ParCompare.isNotLike));
		assertEquals("134", select("C536870913", "路由,光", 4, ParCompare.isLike));
		assertEquals("134", select("C536870913", "路,光", 4, ParCompare.isLeftLike));
		assertEquals("25", select("C536870913", "障,警", 4, ParCompare.isRightLike));
		// Several numbers are joined by or, so less than 3 or less than 5 selects the same faults
		// as less than 5.
		assertEquals("145", select("C536870916", "3,5", 6, ParCompare.isLessthan));
		assertEquals("145", select("C536870916", "2,4", 6, ParCompare.isLessthanorEqualto));
		assertEquals("23", select("C536870916", "4,5", 6, ParCompare.isMorethan));
		assertEquals("123", select("C536870916", "4,5", 6, ParCompare.isMorethanorEqualto));
		assertEquals("1234", select("C536870914", "E,T", 4, ParCompare.isORLike));
	}

	@Test
	public void dateValuesBecomeRemedySeconds() throws Exception {
		// A full date and time equals fault one's stored seconds, while the bare date matches no
		// fault.
		assertEquals("12", select("C536870918", "2026-02-01", 7, ParCompare.isLessthanorEqualto));
		assertEquals("1", select("C536870918", "2026-01-05 08:30:00", 7, ParCompare.isEquals));
		assertEquals("", select("C536870918", "2026-01-05", 7, ParCompare.isEquals));
	}

	@Test
	public void buildsConditionsAndSortClauses() {
		// The two-argument form quotes the value, doubles any quote, and gives empty text for an
		// empty value. In the four-argument form the first argument is the joining word.
		assertEquals(" and C1='a''b'", RDParTranfer.getFilterSql("C1", "a'b"));
		assertEquals(" or C1 like '%a%' ", RDParTranfer.getFilterSql("or", "C1", "a", ParCompare.isLike));
		assertEquals("", RDParTranfer.getFilterSql("C1", ""));
		assertEquals(" and C2=5", RDParTranfer.getFilterSql("C2", "5", 6, "="));
		// A type 6 value that isn't a number is quoted as text rather than inserted raw.
		assertEquals(" and C2='5 or 1=1'", RDParTranfer.getFilterSql("C2", "5 or 1=1", 6, "="));
		// A sort flag of 1 adds desc after each listed column, and 0 adds nothing.
		assertEquals(" order by a desc,b desc", RDParTranfer.getOrderby("a,b", 1));
		assertEquals(" order by a,b", RDParTranfer.getOrderby("a,b", 0));
	}
}
