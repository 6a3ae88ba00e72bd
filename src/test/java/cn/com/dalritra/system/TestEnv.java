package cn.com.dalritra.system;

import cn.com.dalritra.system.sqlquery.startup.ReportServers;
import cn.com.dalritra.system.table.RowSet;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Starts the shipped web application once through its listener, as the container does, and
 * makes the servlet objects the tests hand to the code.
 */
public class TestEnv {
	public static final String WEBROOT = new File("src/main/webapp").getAbsolutePath();
	private static boolean started = false;

	public static synchronized void start() {
		if (!started) {
			new ReportServers().contextInitialized(contextEvent());
			started = true;
		}
	}

	public static ServletContextEvent contextEvent() {
		ServletContext context = (ServletContext) proxy(ServletContext.class, new HashMap() {
			{
				put("getRealPath", WEBROOT + File.separator);
			}
		});
		return new ServletContextEvent(context);
	}

	/** A request that carries the given parameters, a session of the given id and context /app. */
	public static HttpServletRequest request(final Map params, String sessionId) {
		final Map answers = new HashMap();
		answers.put("getContextPath", "/app");
		answers.put("getId", sessionId);
		return (HttpServletRequest) Proxy.newProxyInstance(TestEnv.class.getClassLoader(),
				new Class[] { HttpServletRequest.class, HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getParameter"))
							return params.get(args[0]);
						if (m.getName().equals("getSession"))
							return proxy;
						return answers.get(m.getName());
					}
				});
	}

	/** the request parameters of name, value pairs */
	public static Map params(String[] pairs) {
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/** the last digit of each row's request id (C1 or FAULTID), in order */
	public static String ids(RowSet rows) {
		String result = "";
		for (int i = 0; rows != null && i < rows.length(); i++)
			result += rows.get(i).getString(0).substring(14);
		return result;
	}

	/** A response whose writer goes to the given buffer. */
	public static HttpServletResponse response(StringWriter out) {
		Map answers = new HashMap();
		answers.put("getWriter", new PrintWriter(out));
		return (HttpServletResponse) proxy(HttpServletResponse.class, answers);
	}

	private static Object proxy(Class type, final Map answers) {
		return Proxy.newProxyInstance(TestEnv.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return answers.get(m.getName());
					}
				});
	}
}
