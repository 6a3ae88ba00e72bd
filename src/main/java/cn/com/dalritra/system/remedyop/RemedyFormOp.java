/*
 * Wraps one Remedy AR System session to delete, create and modify form entries, to fetch
 * attachment fields into files or byte arrays, and to build web URLs from static templates.
 * Callers construct it with server, port and credentials, call RemedyLogin before any entry or
 * attachment method because all of them use the session it creates, and finish with RemedyLogout.
 * Create and modify turn a list of RemedyFieldInfo into an EntryItem array through GetValue, which
 * maps a numeric type code to a Value using the small Get* parsers. Failures are caught inside
 * each method and come back as false, null, an empty string or an empty array rather than as
 * exceptions. The static URL builders use only the public static template fields, which must be
 * filled before they are called.
 */
package cn.com.dalritra.system.remedyop;

import cn.com.dalritra.system.err.OperationLogFile;
import cn.com.dalritra.system.sqlquery.XPath;
import cn.com.dalritra.system.util.FormatString;
import cn.com.dalritra.system.util.FormatTime;

import com.remedy.arsys.api.ARServerUser;
import com.remedy.arsys.api.AttachmentInfo;
import com.remedy.arsys.api.DataType;
import com.remedy.arsys.api.Diary;
import com.remedy.arsys.api.Entry;
import com.remedy.arsys.api.EntryFactory;
import com.remedy.arsys.api.EntryID;
import com.remedy.arsys.api.EntryItem;
import com.remedy.arsys.api.FieldID;
import com.remedy.arsys.api.Keyword;
import com.remedy.arsys.api.NameID;
import com.remedy.arsys.api.Time;
import com.remedy.arsys.api.Timestamp;
import com.remedy.arsys.api.Util;
import com.remedy.arsys.api.Value;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Each instance holds at most one session; the instance methods share it, while the static URL
 * methods touch only the static fields.
 */
public class RemedyFormOp {
	/**
	 * Created by RemedyLogin and set to null by RemedyLogout; entry and attachment methods called
	 * before login or after logout pass a null context to the API.
	 */
	private ARServerUser m_ARServerUser;

	private String strARServer; // 系统Or本地Remedy服务器名称

	private int intARServerPort; // 系统Or本地Remedy服务器端口

	private String strARName; // 接口Remedy用户名称

	private String strARPassWord; // 接口Remedy用户密码

	/**
	 * Template for opening an existing entry; GetEntryModifyUrl replaces <REMEDY_FROM>,
	 * <REMEDY_SERVER>, <REMEDY_FROMVVIEW> and <REMEDY_EID> in it.
	 */
	public static String REMEDY_QUERY_URL; // Remedy跳转完整URL
	/**
	 * Substituted for <REMEDY_SERVER> by every URL builder, including the fixed selection URL in
	 * GetBaseNewUrl.
	 */
	public static String REMEDY_SERVERNAME;
	/**
	 * Used by GetBaseModifyUrlHaveProcessID, which also fills <PROCESSID> and <PROCESSTYPE>.
	 */
	public static String REMEDY_PROCESS_QUERY_URL; // Remedy跳转完整URL（多流程）
	/**
	 * Used by GetEntryNewUrl, and by GetBaseNewUrl when the form has no base template.
	 */
	public static String REMEDY_CREATE_URL; // Remedy跳转发起URL（无流程）
	/**
	 * Used by GetBaseNewUrlHaveTplBaseID, which also fills <BASETPLID>.
	 */
	public static String REMEDY_BASETPL_CREATE_URL; // Remedy跳转基础模板单url（多表单）

	/* 构造函数 */
	public RemedyFormOp(String strARServer, int intARServerPort,
			String strARName, String strARPassWord) {
		// Only stores the settings; nothing contacts the server until RemedyLogin.
		this.strARServer = strARServer;
		this.intARServerPort = intARServerPort;
		this.strARName = strARName;
		this.strARPassWord = strARPassWord;
	}

	/* 登陆 Remedy 服务器 */
	public boolean RemedyLogin() {
		try {
			m_ARServerUser = new ARServerUser(strARName, strARPassWord, null,
					strARServer, intARServerPort);

			// The port is set on this session before login(), so the login runs against the port
			// just configured.
			Util.ARSetServerPort(m_ARServerUser, new NameID(strARServer),
					intARServerPort, 0);

			m_ARServerUser.login();

			System.out.println("登陆Remedy的服务器成功！");
			System.out.println("\t登陆Remedy的服务器名=" + strARServer);
			System.out.println("\t登陆Remedy的服务器端口=" + intARServerPort);
			System.out.println("\t登陆Remedy的用户名=" + strARName);
			// The password is never printed; a fixed mask stands in its place on both success and
			// failure.
			System.out.println("\t登陆Remedy的密码=" + "******");
			System.out.println("\t登陆Remedy的CacheId=" + m_ARServerUser.getCacheId());
			return true;
		} catch (Exception e) {
			// The timestamp and the message go to the error log as two separate writes; only the
			// message, not the stack trace, reaches the log file.
			OperationLogFile.writeErrLog("\r\n"
					+ FormatTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			OperationLogFile.writeErrLog("\r\n" + e.getMessage());

			System.out.println("登陆Remedy的服务器失败！");
			System.out.println("\t登陆Remedy的服务器名=" + strARServer);
			System.out.println("\t登陆Remedy的服务器端口=" + intARServerPort);
			System.out.println("\t登陆Remedy的用户名=" + strARName);
			System.out.println("\t登陆Remedy的密码=" + "******");
			System.out.println(e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/* 退出 Remedy 服务器 */
	public boolean RemedyLogout() {
		try {
			// If the session was never created, this call throws a NullPointerException, which is
			// caught and gives false; if logout throws, clear() and the nulling are skipped and
			// the field keeps the old session.
			m_ARServerUser.logout();
			m_ARServerUser.clear();
			m_ARServerUser = null;
			System.out.println("退出Remedy的服务器成功！");
			return true;
		} catch (Exception e) {
			System.out.println("退出Remedy的服务器失败！");
			System.out.println(e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/* Remedy删除Form一条记录 */
	public boolean FormDataDelete(String strFormName, String strDeleteEntryId) {
		try {
			// An Entry is borrowed from the factory and returned with releaseInstance once the
			// server call succeeds.
			EntryFactory objEntryFactory = EntryFactory.getFactory();
			Entry objEntry = (Entry) objEntryFactory.newInstance();

			EntryID objEntryID = new EntryID(strDeleteEntryId);

			// Context, form and entry ID must all be set before remove(), since remove() deletes
			// the record these identify.
			objEntry.setContext(m_ARServerUser);
			objEntry.setSchemaID(new NameID(strFormName));
			objEntry.setEntryID(objEntryID);

			objEntry.remove();

			objEntryFactory.releaseInstance(objEntry);

			objEntry = null;

			System.out.println("删除Remedy的Form的一条数据成功！");
			System.out.println("\t删除记录成功！ID号：" + strDeleteEntryId + "表名称：" + strFormName);

			return true;
		} catch (Exception e) {
			OperationLogFile.writeErrLog("\r\n"
					+ FormatTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			OperationLogFile.writeErrLog("\r\n删除Remedy的Form的一条数据失败"
					+ e.getMessage());

			System.out.println("删除Remedy的Form的一条数据失败！");
			System.out.println("\t删除记录失败！ID号：" + strDeleteEntryId + "表名称："
					+ strFormName);

			e.printStackTrace();
			return false;
		}
	}

	/* Remedy插入Form一条记录 */
	public boolean FormDataInsertReturnBool(String strFormName, List aEntryItem) {
		try {
			// Slot i of the array matches item i of the list; an empty list gives a zero-length
			// array and create() is still attempted.
			int Strlen = aEntryItem.size();
			EntryItem[] arrEntryItem = new EntryItem[Strlen];

			EntryFactory objEntryFactory = EntryFactory.getFactory();
			Entry objEntry = (Entry) objEntryFactory.newInstance();

			RemedyFieldInfo objFieldInfo = null;
			String entryType = "";
			long fieldid = 0;
			String fieldvalue = "";

			objEntry.setContext(m_ARServerUser);
			objEntry.setSchemaID(new NameID(strFormName));

			for (int i = 0; i < aEntryItem.size(); i++) {
				// Items must be RemedyFieldInfo; any other element throws ClassCastException and
				// the method returns false.
				objFieldInfo = (RemedyFieldInfo) aEntryItem.get(i);
				entryType = String.valueOf(objFieldInfo.getIntFieldType());
				// A field ID that is not a whole number throws NumberFormatException here, so the
				// whole insert fails rather than skipping that field.
				fieldid = Long.parseLong(objFieldInfo.getStrFieldID().toString());
				// String.valueOf turns a null value into the text "null", which the check below
				// treats like an empty value.
				fieldvalue = String.valueOf(objFieldInfo.getStrFieldValue());

				Integer IntObjentryType = new Integer(entryType);

				// A present value is converted by its type code; null, "null" and "" become an
				// empty Value, so the field is sent without a value. For example type 2 with "42"
				// gives Value(42), while type 2 with null gives new Value(). A type code GetValue
				// does not list yields null, and that null is put into the item.
				if (fieldvalue != null && !fieldvalue.toString().equals("null")
						&& fieldvalue.length() != 0) {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							GetValue(IntObjentryType.intValue(), fieldvalue));
				} else {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							new Value());
				}
			}

			objFieldInfo = null;

			objEntry.setEntryItems(arrEntryItem);

			// create() sends the whole item array as one new record; the server assigns the entry
			// ID read back on the next lines.
			objEntry.create();

			System.out.println("插入Remedy的Form的一条数据成功！");
			System.out.println("\t执行数据插入操作成功：获得记录ID号为："
					+ objEntry.getEntryID().toString());

			objEntryFactory.releaseInstance(objEntry);

			return true;
		} catch (Exception e) {
			OperationLogFile.writeErrLog("\r\n"
					+ FormatTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			OperationLogFile.writeErrLog("\r\n插入Remedy的Form的一条数据失败"
					+ e.getMessage());

			System.out.println("插入Remedy的Form的一条数据失败！");
			System.out.println("	执行数据插入操作失败");

			e.printStackTrace();
			return false;
		}
	}

	/* Remedy插入Form一条记录(返回工单ID) */
	public String FormDataInsertReturnID(String strFormName,
			List<RemedyFieldInfo> aEntryItem) {
		// Holds null until create() has succeeded and its ID has been read; the catch branch
		// returns whatever it holds at that point.
		String strReturnID = null;

		try {
			int Strlen = aEntryItem.size();
			EntryItem[] arrEntryItem = new EntryItem[Strlen];

			EntryFactory objEntryFactory = EntryFactory.getFactory();
			Entry objEntry = (Entry) objEntryFactory.newInstance();

			RemedyFieldInfo objFieldInfo = null;
			String entryType = "";
			long fieldid = 0;
			String fieldvalue = "";

			objEntry.setContext(m_ARServerUser);
			objEntry.setSchemaID(new NameID(strFormName));

			for (int i = 0; i < aEntryItem.size(); i++) {
				objFieldInfo = aEntryItem.get(i);
				entryType = String.valueOf(objFieldInfo.getIntFieldType());
				// Unlike FormDataInsertReturnBool, the list is typed, so no cast is needed; a
				// non-numeric ID still aborts with null.
				fieldid = Long.parseLong(objFieldInfo.getStrFieldID());
				fieldvalue = String.valueOf(objFieldInfo.getStrFieldValue());
				if (fieldid == 802000004) {
					System.out.println(fieldvalue);

				}
				Integer IntObjentryType = new Integer(entryType);

				if (fieldvalue != null && !fieldvalue.toString().equals("null")
						&& fieldvalue.length() != 0) {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							GetValue(IntObjentryType.intValue(), fieldvalue));
				} else {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							new Value());
				}
			}

			objFieldInfo = null;

			objEntry.setEntryItems(arrEntryItem);

			objEntry.create();

			System.out.println("插入Remedy的Form的一条数据成功！");
			strReturnID = objEntry.getEntryID().toString();
			System.out.println("\t执行数据插入操作成功：获得记录ID号为："
					+ objEntry.getEntryID().toString());

			objEntryFactory.releaseInstance(objEntry);

			return strReturnID;
		} catch (Exception e) {
			OperationLogFile.writeErrLog("\r\n"
					+ FormatTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			OperationLogFile.writeErrLog("\r\n插入Remedy的Form的一条数据失败! "
					+ e.getMessage());

			System.out.println("插入Remedy的Form的一条数据失败！");
			System.out.println("	执行数据插入操作失败");

			e.printStackTrace();
			return strReturnID;
		}
	}

	/* Remedy修改Form一条记录 */
	public boolean FormDataModify(String strFormName, String strModifyEntryId,
			List aEntryItem) {
		try {
			int Strlen = aEntryItem.size();
			EntryItem[] arrEntryItem = new EntryItem[Strlen];

			EntryFactory objEntryFactory = EntryFactory.getFactory();
			Entry objEntry = (Entry) objEntryFactory.newInstance();

			// The record to change is chosen by this ID; the item array is built the same way as
			// for inserts.
			EntryID objEntryID = new EntryID(strModifyEntryId);

			String entryType = "";
			long fieldid = 0;
			String fieldvalue = "";

			objEntry.setContext(m_ARServerUser);
			objEntry.setSchemaID(new NameID(strFormName));
			objEntry.setEntryID(objEntryID);

			RemedyFieldInfo objFieldInfo = null;
			for (int i = 0; i < aEntryItem.size(); i++) {
				objFieldInfo = (RemedyFieldInfo) aEntryItem.get(i);
				entryType = String.valueOf(objFieldInfo.getIntFieldType());
				fieldid = Long.parseLong(objFieldInfo.getStrFieldID().toString());
				fieldvalue = String.valueOf(objFieldInfo.getStrFieldValue());

				Integer IntObjentryType = new Integer(entryType);

				// Fields whose value is empty are still included, carrying an empty Value rather
				// than being left out of the update.
				if (fieldvalue != null && !fieldvalue.toString().equals("null")
						&& fieldvalue.length() != 0) {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							GetValue(IntObjentryType.intValue(), fieldvalue));
				} else {
					arrEntryItem[i] = new EntryItem(new FieldID(fieldid),
							new Value());
				}
			}

			objEntry.setEntryItems(arrEntryItem);

			// store() writes the items to the existing record named by objEntryID instead of
			// creating a new one.
			objEntry.store();

			System.out.println("修改Remedy的Form的一条数据成功！");
			System.out.println("	执行数据修改操作成功");

			objEntryFactory.releaseInstance(objEntry);

			return true;
		} catch (Exception e) {
			OperationLogFile.writeErrLog("\r\n"
					+ FormatTime.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			OperationLogFile.writeErrLog("\r\n修改Remedy的Form的一条数据失败! "
					+ e.getMessage());

			System.out.println("修改Remedy的Form的一条数据失败！");
			System.out.println("	执行数据修改操作失败");

			e.printStackTrace();
			return false;
		}
	}

	/* 根据EntryID取得Remedy某个Form的指定字段中的附件 */
	public String GetEntryAttachment(String p_strFormName, String p_strFieldID,
			String p_strEntryID, String p_strFileName) {
		try {
			NameID m_schemaID = new NameID(p_strFormName); // 表单名
			EntryID m_entryID = new EntryID(p_strEntryID); // 附件字段所在的记录ID
			long m_intfieldID = Long.parseLong(p_strFieldID); // 附件字段ID
			FieldID m_fieldID = new FieldID(m_intfieldID);

			// The application path comes from XPath.SysPath; attachments are placed in an
			// attachments folder under it after WEB-INF is removed.
			String m_sysPath = XPath.SysPath;
			String m_sysAttachPath = "";
			// Every occurrence of separator + "WEB-INF" is removed. With '/' as the separator,
			// "/srv/app/WEB-INF" becomes "/srv/app".
			m_sysAttachPath = m_sysPath.replace(File.separatorChar
					+ "WEB-INF", ""); // 去掉WEB-INF，得到应用根目录
			String m_strFilePathName = m_sysAttachPath + File.separator
					+ "attachments" + File.separator + p_strFileName; // 最终文件名

			// Both paths are canonicalised so that "..", "." and links are resolved before
			// comparing. With base "/srv/app" and name "../web.xml", the target resolves to
			// "/srv/app/web.xml", which does not start with "/srv/app/attachments/", so the name
			// is rejected and "" is returned.
			File m_attachDir = new File(m_sysAttachPath + File.separator
					+ "attachments");
			File m_file_tmp_1 = new File(m_strFilePathName); // 最终文件
			if (!m_file_tmp_1.getCanonicalPath().startsWith(
					m_attachDir.getCanonicalPath() + File.separator)) {
				throw new Exception("附件文件名无效：" + p_strFileName);
			}

			Long m_Intege_currentTime = new Long(System.currentTimeMillis());
			java.lang.Thread currentThread = Thread.currentThread();
			// The temporary name is "tmp", the current thread id and a value from Guid.Get_GUID
			// seeded with the current time in milliseconds.
			String m_str_Guid = "tmp" + currentThread.getId()
					+ Guid.Get_GUID(m_Intege_currentTime.toString(),
							m_Intege_currentTime.longValue()); // 用于创建临时文件

			String m_strFileSavePathName = m_sysAttachPath + File.separator
					+ "attachments" + File.separator + m_str_Guid;
			File m_file_tmp_0 = new File(m_strFileSavePathName); // 本地临时文件

			// The sizes start at 0 and a file path is given, so the blob fetched on the next call
			// is written to that temporary file.
			AttachmentInfo m_attach = new AttachmentInfo(m_str_Guid, 0, 0,
					m_file_tmp_0.getAbsolutePath());

			Util.ARGetEntryBlob(m_ARServerUser, m_schemaID, m_entryID, m_fieldID,
					m_attach);

			// The download lands under the temporary name first and only then takes the caller's
			// file name; if renaming fails, the temporary file is deleted and the method returns
			// "".
			if (!m_file_tmp_0.renameTo(m_file_tmp_1)) { // 将取出的附件改用新的文件名称
				m_file_tmp_0.delete();
				throw new Exception("附件重命名失败：" + p_strFileName);
			}

			System.out.println("取附件成功！");
			System.out.println("	取附件成功，附件为：" + m_strFilePathName);

			return m_file_tmp_1.getAbsolutePath();
		} catch (Exception e) {
			System.out.println("取附件失败！");
			e.printStackTrace();
			return "";
		}
	}

	/* 下载Remedy附件到指定目录 */
	public String getAttachment(String p_strFormName, String p_strFieldID,
			String p_strEntryID, String filePath) {
		try {
			NameID m_schemaID = new NameID(p_strFormName); // 表单名
			EntryID m_entryID = new EntryID(p_strEntryID); // 附件字段所在的记录ID
			long m_intfieldID = Long.parseLong(p_strFieldID); // 附件字段ID
			FieldID m_fieldID = new FieldID(m_intfieldID);

			// A blank target folder falls back to XPath.SysPath; the attachment goes into an
			// attachments folder under whichever base is used.
			String m_sysPath = FormatString.CheckNullString(filePath);
			if (m_sysPath.equals("")) {
				m_sysPath = XPath.SysPath;
			}
			String m_sysAttachPath = "";

			// Same WEB-INF removal as in GetEntryAttachment, but through replaceAll, so the text
			// is read as a regular expression.
			m_sysAttachPath = m_sysPath.replaceAll(File.separatorChar
					+ "WEB-INF", "");
			Long m_Intege_currentTime = new Long(System.currentTimeMillis());
			java.lang.Thread currentThread = Thread.currentThread();
			String m_str_Guid = "tmp" + currentThread.getId()
					+ Guid.Get_GUID(m_Intege_currentTime.toString(),
							m_Intege_currentTime.longValue()); // 用于创建临时文件

			// The file keeps its generated name and that path is returned. For example filePath
			// "/data/out" gives "/data/out/attachments/tmp" followed by the thread id and the Guid
			// value.
			String m_strFileSavePathName = m_sysAttachPath + File.separatorChar
					+ "attachments" + File.separatorChar + m_str_Guid;
			File m_file_tmp_0 = new File(m_strFileSavePathName); // 本地临时文件

			AttachmentInfo m_attach = new AttachmentInfo(m_str_Guid, 0, 0,
					m_file_tmp_0.getAbsolutePath());

			Util.ARGetEntryBlob(m_ARServerUser, m_schemaID, m_entryID, m_fieldID,
					m_attach);

			System.out.println("取附件成功！");
			System.out.println("	取附件成功，附件ID为：" + p_strEntryID + "；附件为："
					+ m_strFileSavePathName);

			return m_file_tmp_0.getAbsolutePath();
		} catch (Exception e) {
			System.out.println("取附件失败！");
			e.printStackTrace();
			return "";
		}
	}

	/* 根据EntryID取得Remedy某个Form的指定字段中的附件 */
	public String GetEntryAttachment(String p_strFormName, String p_strFieldID,
			String p_strEntryID) {
		try {
			NameID m_schemaID = new NameID(p_strFormName); // 表单名
			EntryID m_entryID = new EntryID(p_strEntryID); // 附件字段所在的记录ID
			long m_intfieldID = Long.parseLong(p_strFieldID); // 附件字段ID
			FieldID m_fieldID = new FieldID(m_intfieldID);

			String m_sysPath = XPath.SysPath;
			String m_sysAttachPath = "";
			// Same steps as getAttachment with the base always taken from XPath.SysPath; the
			// caller receives the temporary name, not the original file name.
			m_sysAttachPath = m_sysPath.replaceAll(File.separatorChar
					+ "WEB-INF", "");
			Long m_Intege_currentTime = new Long(System.currentTimeMillis());
			java.lang.Thread currentThread = Thread.currentThread();
			String m_str_Guid = "tmp" + currentThread.getId()
					+ Guid.Get_GUID(m_Intege_currentTime.toString(),
							m_Intege_currentTime.longValue()); // 用于创建临时文件

			String m_strFileSavePathName = m_sysAttachPath + File.separatorChar
					+ "attachments" + File.separatorChar + m_str_Guid;
			File m_file_tmp_0 = new File(m_strFileSavePathName); // 本地临时文件

			AttachmentInfo m_attach = new AttachmentInfo(m_str_Guid, 0, 0,
					m_file_tmp_0.getAbsolutePath());

			Util.ARGetEntryBlob(m_ARServerUser, m_schemaID, m_entryID, m_fieldID,
					m_attach);

			System.out.println("取附件成功！");
			System.out.println("	取附件成功，附件ID为：" + p_strEntryID + "；附件为："
					+ m_strFileSavePathName);

			return m_file_tmp_0.getAbsolutePath();
		} catch (Exception e) {
			System.out.println("取附件失败！");
			e.printStackTrace();
			return "";
		}
	}

	/* 根据EntryID取得Remedy某个Form的指定字段中的附件 */
	public byte[] GetEntryAttachmentBytes(String p_strFormName,
			String p_strFieldID, String p_strEntryID) {
		// Starts as an empty array, so a failure returns zero bytes, the same as an attachment
		// with no content.
		byte[] attStream = new byte[0];
		try {
			NameID m_schemaID = new NameID(p_strFormName); // 表单名
			EntryID m_entryID = new EntryID(p_strEntryID); // 附件字段所在的记录ID
			long m_intfieldID = Long.parseLong(p_strFieldID); // 附件字段ID
			FieldID m_fieldID = new FieldID(m_intfieldID);

			Long m_Intege_currentTime = new Long(System.currentTimeMillis());
			java.lang.Thread currentThread = Thread.currentThread();
			String m_str_Guid = "tmp" + currentThread.getId()
					+ Guid.Get_GUID(m_Intege_currentTime.toString(),
							m_Intege_currentTime.longValue()); // 附件名称

			// Passing a byte array instead of a path asks for the attachment in memory; the filled
			// value is read back from m_attach afterwards.
			AttachmentInfo m_attach = new AttachmentInfo(m_str_Guid, 0, 0,
					attStream);

			Util.ARGetEntryBlob(m_ARServerUser, m_schemaID, m_entryID, m_fieldID,
					m_attach);

			// getValue() must hold a byte array here; any other type throws ClassCastException,
			// which the catch turns into the failure result.
			attStream = (byte[]) m_attach.getValue();

			System.out.println("取附件成功！");
			System.out.println("	取附件成功，附件ID为：" + p_strEntryID + "；附件长度为："
					+ attStream.length);

		} catch (Exception e) {
			System.out.println("取附件失败！");
			e.printStackTrace();
		}

		return attStream;
	}

	public static String GetEntryModifyUrl(String p_strFormName,
			String p_strViewName, String p_strEntryID) {
		// Each argument goes through CheckNullString before substitution. With form "F1", view
		// "V1", ID "000001" and server "s1", placeholders such as <REMEDY_FROM>/<REMEDY_FROMVVIEW>
		// become F1/V1. Because replaceAll is used, a '$' or '\' in a value is treated as
		// replacement syntax rather than copied as plain text.
		p_strFormName = FormatString.CheckNullString(p_strFormName);
		p_strViewName = FormatString.CheckNullString(p_strViewName);
		p_strEntryID = FormatString.CheckNullString(p_strEntryID);

		String strModifyUrl = RemedyFormOp.REMEDY_QUERY_URL;
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_FROM>", p_strFormName);
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_SERVER>",
				RemedyFormOp.REMEDY_SERVERNAME);
		strModifyUrl = strModifyUrl
				.replaceAll("<REMEDY_FROMVVIEW>", p_strViewName);
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_EID>", p_strEntryID);

		return strModifyUrl;
	}

	public static String GetEntryNewUrl(String p_strFormName,
			String p_strViewName) {
		// Fills only form, server and view; the create template takes no entry ID.
		p_strFormName = FormatString.CheckNullString(p_strFormName);
		p_strViewName = FormatString.CheckNullString(p_strViewName);

		String strNewUrl = RemedyFormOp.REMEDY_CREATE_URL;
		strNewUrl = strNewUrl.replaceAll("<REMEDY_FROM>", p_strFormName);
		strNewUrl = strNewUrl.replaceAll("<REMEDY_SERVER>",
				RemedyFormOp.REMEDY_SERVERNAME);
		strNewUrl = strNewUrl.replaceAll("<REMEDY_FROMVVIEW>", p_strViewName);
		return strNewUrl;
	}

	public static String GetBaseNewUrlHaveTplBaseID(String p_strFormName,
			String p_strViewName, String p_strBaseTplID) {
		p_strFormName = FormatString.CheckNullString(p_strFormName);
		p_strViewName = FormatString.CheckNullString(p_strViewName);
		// The template ID is substituted for <BASETPLID> after the form, server and view.
		p_strBaseTplID = FormatString.CheckNullString(p_strBaseTplID);

		String strNewUrl = RemedyFormOp.REMEDY_BASETPL_CREATE_URL;
		strNewUrl = strNewUrl.replaceAll("<REMEDY_FROM>", p_strFormName);
		strNewUrl = strNewUrl.replaceAll("<REMEDY_SERVER>",
				RemedyFormOp.REMEDY_SERVERNAME);
		strNewUrl = strNewUrl.replaceAll("<REMEDY_FROMVVIEW>", p_strViewName);
		strNewUrl = strNewUrl.replaceAll("<BASETPLID>", p_strBaseTplID);
		return strNewUrl;
	}

	public static String GetBaseModifyUrlHaveProcessID(String p_strFormName,
			String p_strViewName, String p_strEntryID, String p_strProcessID,
			String p_strProcessType) {
		// Only form, view and entry ID are passed through CheckNullString; the process ID and type
		// are substituted as given.
		p_strFormName = FormatString.CheckNullString(p_strFormName);
		p_strViewName = FormatString.CheckNullString(p_strViewName);
		p_strEntryID = FormatString.CheckNullString(p_strEntryID);

		String strModifyUrl = RemedyFormOp.REMEDY_PROCESS_QUERY_URL;
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_FROM>", p_strFormName);
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_SERVER>",
				RemedyFormOp.REMEDY_SERVERNAME);
		strModifyUrl = strModifyUrl
				.replaceAll("<REMEDY_FROMVVIEW>", p_strViewName);
		strModifyUrl = strModifyUrl.replaceAll("<REMEDY_EID>", p_strEntryID);
		strModifyUrl = strModifyUrl.replaceAll("<PROCESSID>", p_strProcessID);
		strModifyUrl = strModifyUrl.replaceAll("<PROCESSTYPE>", p_strProcessType);
		return strModifyUrl;
	}

	public static String GetBaseNewUrl(String p_strFormName,
			String p_strViewName, int p_strBaseIsFix, String p_strBaseTplID) {
		String strNewUrl = "";

		p_strFormName = FormatString.CheckNullString(p_strFormName);
		p_strViewName = FormatString.CheckNullString(p_strViewName);
		p_strBaseTplID = FormatString.CheckNullString(p_strBaseTplID);

		// Only the value 1 marks a form with a base template; any other number takes the plain
		// create URL.
		if (p_strBaseIsFix == 1) {
			// 有基础模板
			if (p_strBaseTplID.equals("")) {
				// 没有选定模板
				strNewUrl = "/arsys/forms/<REMEDY_SERVER>/<REMEDY_FROM>/<REMEDY_FROMVVIEW>/?mode=CREATE&baseschama=<BASESCHAMA>";
				// The selection form replaces the target form in the path, and the target form is
				// passed in the baseschama parameter instead. With form "F1" and server "s1" the
				// result is
				// "/arsys/forms/s1/WF:App_Base_SelectTplBase//?mode=CREATE&baseschama=F1"; the
				// view is blanked, so p_strViewName is not used in this branch.
				strNewUrl = strNewUrl.replaceAll("<REMEDY_FROM>",
						"WF:App_Base_SelectTplBase");
				strNewUrl = strNewUrl.replaceAll("<REMEDY_SERVER>",
						RemedyFormOp.REMEDY_SERVERNAME);
				strNewUrl = strNewUrl.replaceAll("<REMEDY_FROMVVIEW>", "");
				strNewUrl = strNewUrl.replaceAll("<BASESCHAMA>", p_strFormName);
			} else {
				strNewUrl = RemedyFormOp.GetBaseNewUrlHaveTplBaseID(
						p_strFormName, p_strViewName, p_strBaseTplID);
			}
		} else {
			strNewUrl = RemedyFormOp.GetEntryNewUrl(p_strFormName,
					p_strViewName);
		}

		return strNewUrl;
	}

	/*
	 * Remedy所支持的数据类型： 0：NULL 1：关键字 2：整型 3：小数 4：字符 5：日志
	 * 6：枚举 7：日期 8：位掩码 10：decimal 11：附件 14：日期的时分秒 30：FormJoin
	 * 31：Trim fields 32：Control fields 35：Form Page 36：Form Page
	 * Holder 37：Attachment Pool 40：大整形 42：View 43：display
	 */
	private Value GetValue(int dataType, String dataValue) throws Exception {
		// Unlisted type codes fall through to default and return null; code 0 returns an empty
		// Value.
		Value val = null;

		switch (dataType) {
		case 0: {
			// null
			val = new Value();
		}
			break;
		case 1: {
			// keyword
			int keycode = GetInt(dataValue);
			// The number is turned into a Keyword through Keyword.toKeyword.
			val = new Value(Keyword.toKeyword(keycode));
		}
			break;
		case 2: {
			// int
			int intVal = GetInt(dataValue);
			val = new Value(intVal);
		}
			break;
		case 3: {
			// float
			double doubleVal = GetFloat(dataValue);
			val = new Value(doubleVal);
		}
			break;
		case 4: {
			// char
			String name = GetString(dataValue);
			val = new Value(name);
		}
			break;
		case 5: {
			// diary
			String diaryValue = GetString(dataValue);
			val = new Value(new Diary(diaryValue));
		}
			break;
		case 6: {
			// enum
			long enumVal = GetLong(dataValue);
			val = new Value(DataType.ENUM, enumVal);
		}
			break;
		case 7: {
			// timestamp date time
			if (dataValue.equals("0")) {
				val = new Value();
			} else {
				Timestamp timeStamp = GetTimestamp(dataValue);
				val = new Value(timeStamp);
			}
		}
			break;
		case 8: {
			// bitmask
			long maskVal = GetLong(dataValue);
			val = new Value(DataType.BITMASK, maskVal);
		}
			break;
		case 10: {
			// decimal
			String decimalString = GetString(dataValue);
			BigDecimal decimalValue = new BigDecimal(decimalString);
			val = new Value(decimalValue);
		}
			break;
		case 11: {
			// attachment
			if ((dataValue == null) || (dataValue.equals("null"))
					|| (dataValue.equals(""))) {
				val = new Value();
			} else {
				AttachmentInfo attach = GetAttachmentInfo(dataValue);
				val = new Value(attach);
			}
		}
			break;
		case 14: {
			// time of day
			if (dataValue.equals("0")) {
				val = new Value();
			} else {
				Time timeOfDay = GetTimeOfDay(dataValue);
				val = new Value(timeOfDay);
			}
		}
			break;
		case 30: {
			// form join
			val = new Value(null, DataType.JOIN);
		}
			break;

		case 31: {
			// trim fields
			val = new Value(null, DataType.TRIM);
		}
			break;

		case 32: {
			// control field
			val = new Value(null, DataType.CONTROL);
		}
			break;

		case 35: {
			// form page
			val = new Value(null, DataType.PAGE);
		}
			break;
		case 36: {
			// form page holder
			val = new Value(null, DataType.PAGE_HOLDER);
		}
			break;
		case 37: {
			// attachment pool
			val = new Value(null, DataType.ATTACHMENT_POOL);
		}
			break;
		case 40: {
			// unsigned long int
			long ulongVal = GetLong(dataValue);
			// The number is read as a signed long and then tagged as ULONG.
			val = new Value(DataType.ULONG, ulongVal);
		}
			break;
		case 42: {
			// view
			String view = GetString(dataValue);
			val = new Value(view, DataType.VIEW);
		}
			break;
		case 43: {
			// display
			String display = GetString(dataValue);
			val = new Value(display, DataType.DISPLAY);
		}
			break;
		default:
			break;
		}

		return val;
	}

	private int GetInt(String strVal) {
		// Null, "" and "null" give 0. Other text is parsed by Integer, so "12" gives 12 while
		// "1.5" throws NumberFormatException, which leaves GetValue and fails the calling
		// operation.
		int value = 0;
		if (strVal != null && !strVal.equals("") && !strVal.equals("null")
				&& strVal.length() != 0) {
			Integer val = new Integer(strVal);
			value = val.intValue();
		}
		return value;
	}

	private double GetFloat(String strVal) {
		// Null, "" and "null" give 0.0; "1.5" gives 1.5, and text that is not a number throws.
		double value = 0;
		if (strVal != null && !strVal.equals("") && !strVal.equals("null")
				&& strVal.length() != 0) {
			Double val = new Double(strVal);
			value = val.doubleValue();
		}
		return value;
	}

	private String GetString(String strVal) {
		// Returns its argument unchanged in every case, null and empty included.
		String value = strVal;
		if (value == null || value.length() == 0)
			return strVal;
		return value;
	}

	private long GetLong(String strVal) {
		// Null, "" and "null" give 0; anything else must parse as a long or it throws.
		long value = 0;
		if (strVal != null && !strVal.equals("") && !strVal.equals("null")
				&& strVal.length() != 0) {
			Long val = new Long(strVal);
			value = val.longValue();
		}
		return value;
	}

	private Timestamp GetTimestamp(String strVal) {
		// Starts at 0 and takes the parsed long when one is given; "86400" sets the value 86400.
		Timestamp time = new Timestamp(0);
		if (strVal != null && !strVal.equals("") && !strVal.equals("null")
				&& strVal.length() != 0) {
			Long val = new Long(strVal);
			time.setValue(val.longValue());
		}
		return time;
	}

	private Time GetTimeOfDay(String strVal) {
		// Same parsing as GetTimestamp, stored in a Time instead of a Timestamp.
		Time timeOfDay = new Time(0);
		if (strVal != null && !strVal.equals("") && !strVal.equals("null")
				&& strVal.length() != 0) {
			Long val = new Long(strVal);
			timeOfDay.setValue(val.longValue());
		}
		return timeOfDay;
	}

	private AttachmentInfo GetAttachmentInfo(String strVal) throws Exception {
		// The path must name an existing, readable file, otherwise an exception is thrown and the
		// calling insert or modify fails.
		String strFilePath = strVal;
		File fp = new File(strFilePath);
		if (fp.exists() && fp.canRead()) {
			// With no separator in the path, lastIndexOf returns -1, so the whole string becomes
			// the file name and the renamed file goes to the working directory.
			int intCharIndexOf = strFilePath.lastIndexOf(File.separator);
			String strFileName = strFilePath.substring(intCharIndexOf + 1);
			Long m_Intege_currentTime = new Long(System.currentTimeMillis());
			String m_str_Guid = "tmp"
					+ Guid.Get_GUID(m_Intege_currentTime.toString(),
							m_Intege_currentTime.longValue()).replaceAll("-", "");

			// The file name is replaced in the same directory. For example "/data/a.txt" becomes
			// "/data/tmp" followed by the GUID with its dashes removed.
			strFilePath = strFilePath.substring(0, intCharIndexOf + 1) + m_str_Guid;
			File m_file_tmp_1 = new File(strFilePath);
			System.out.println("临时文件名为：" + strFilePath);
			// On success the caller's original path no longer exists, because the file now sits
			// under the temporary name; if the rename fails, the original path is used unchanged.
			if (!fp.renameTo(m_file_tmp_1)) {
				System.out.println("重命名文件失败！");
				strFilePath = strVal;
			}
			System.out.println("保存时文件名为：" + strFilePath);
			// The attachment keeps the original file name, while both sizes are read from
			// whichever path was finally chosen.
			return new AttachmentInfo(strFileName, new File(strFilePath).length(),
					new File(strFilePath).length(), strFilePath);
		} else {
			throw new Exception("附件参数传递失败！");
		}
	}
}
