/*
 * Calls the UnionMenu servlet's doGet with a unionsql parameter and checks the text it writes.
 * Form names between dollar signs in the SQL are resolved to their tables, and each row comes back
 * as text, a comma, the value and a semicolon. A query with no rows and a query on an unknown form
 * both give the same empty XML answer.
 */
package cn.com.dalritra.system.servlet;

import static org.junit.Assert.*;

import cn.com.dalritra.system.TestEnv;

import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnionMenuTest {
	@BeforeClass
	public static void start() {
		TestEnv.start();
	}

	private String get(String sql) throws Exception {
		StringWriter out = new StringWriter();
		new UnionMenu().doGet(TestEnv.request(TestEnv.params(new String[] { "unionsql", sql }), "s1"), TestEnv.response(out));
		return out.toString();
	}

	@Test
	public void answersTextValuePairsOfRemedyForms() throws Exception {
		assertEquals("路由器宕机,000000000000001;交换机故障,000000000000002;",
				get("select f.C1, f.C536870913 from $WF:Fault$ f, $SYS:Dept$ d"
						+ " where f.C536870914 = d.C536870914 and d.C536870913 = '网络部' order by f.C1"));
	}

	@Test
	public void emptyAnswerForNoRowsAndForAnUnknownForm() throws Exception {
		assertEquals("<root> <filed></filed></root>",
				get("select C536870914, C536870913 from $SYS:Dept$ where C536870914 = 'NONE'"));
		assertEquals("<root> <filed></filed></root>",
				get("select C536870914, C536870913 from $SYS:NoSuchForm$"));
	}
}
