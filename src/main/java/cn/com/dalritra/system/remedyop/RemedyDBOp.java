/*
 * Converts Remedy form names to the schema IDs in ARSCHEMA and back. It also reads a form's stored
 * fields from the field table, optionally with one record's values. Name and ID lookups check
 * FormReflectManager's shared cache first and add to it on a database hit, so repeated calls skip
 * the query. Each query method opens its own IDataBase through GetDataBase: the default connection
 * when dbPoolName is empty, otherwise the named pool. The connection is closed in finally.
 * Database errors are printed and not rethrown, so callers receive empty strings or partly filled
 * tables.
 */
package cn.com.dalritra.system.remedyop;

import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.database.IDataBase;
import cn.com.dalritra.system.util.FormatString;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * 1.取得Remedy表单名称的实际存储表名
 * 2.取得表RemedyTable中的全部存储字段
 */
public class RemedyDBOp {
    /**
     * dbPoolName：字符串，
     * 1.无数据库连接池调用注释此连接池名；2.用待注释数据库连接池的连接池名赋值即可。
     */
    public String dbPoolName = "";

    /**
     * 转换Remedy的ARForm表单名称为实际存储在ARSYSTEM数据库中的表名
     * 例如：SYS:MessageCategory——>T1231，从T1231表中能取得“SYS:MessageCategory”的数据。
     *
     * @param strFormName 字符串,Remedy表单名称
     * @return 字符串,实际Remedy表名称
     */
    public String GetRemedyTableName(String strFormName) {

        //取得strFormName对应的表ID
        String strRemedyTableID = GetRemedyTableID(strFormName);

        // Builds the storage table name from the ID: ID "1231" gives "T1231". An unknown form
        // gives an empty ID, so the result is just "T".
        return "T" + strRemedyTableID;
    }

    /**
     * 转换Remedy的ARForm表单ID为保存在ARSYSTEM数据库中的表名
     * 例如：SYS:MessageCategory——>T1231，从T1231表中能取得“SYS:MessageCategory”的数据
     *
     * @param strFormName 字符串,Remedy表单名称
     * @return 字符串,实际Remedy表ID
     */
    public String GetRemedyTableID(String strFormName) {
        strFormName = FormatString.CheckNullString(strFormName);
        // An empty name returns "" at once, without touching the cache or the database.
        if (strFormName.equals("")) {
            return "";
        }
        // A fresh manager still sees the shared static cache, so a hit here avoids any database
        // access.
        FormReflectManager frManager = new FormReflectManager();
        FormReflectModel frModel = frManager.getFormReflectModelByName(strFormName);
        String strRemedyTableName = "";
        if (frModel != null) {
            strRemedyTableName = frModel.getFormID();
        } else {
            ResultSet objUserTableRs = null;
            Statement stm = null;

            IDataBase m_dbConsole;
            // A null or empty pool name selects the default connection.
            if (dbPoolName == null || dbPoolName.equals(null) || dbPoolName.equals("")) {
                m_dbConsole = GetDataBase.createDataBase();
            } else {
                m_dbConsole = GetDataBase.createDataBase(dbPoolName);
            }//if

            try {
                StringBuffer strRemedyTableSql = new StringBuffer();
                // Single quotes are doubled for the SQL string literal, e.g. a'b becomes a''b.
                strRemedyTableSql.append("select SCHEMAID from ARSCHEMA where NAME = '" + strFormName.replaceAll("'", "''") + "'");

                stm = m_dbConsole.GetStatement();
                objUserTableRs = m_dbConsole.executeResultSet(stm, strRemedyTableSql.toString());
                // Only the first matching row is used; with no row the ID stays "".
                if (objUserTableRs.next()) {
                    strRemedyTableName = FormatString.CheckNullString(objUserTableRs.getString("SCHEMAID"));
                }
            } catch (Exception ex) {
                System.err.println("初始化Remedy中的表失败：" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (objUserTableRs != null) objUserTableRs.close();
                } catch (Exception ex) {
                }
                try {
                    if (stm != null) stm.close();
                } catch (Exception ex) {
                }
                // Runs in finally, so the connection is closed even when the query throws.
                m_dbConsole.closeConn();
            }//try
            // Only found IDs are cached, with the name also used as code, so an unknown form is
            // queried again on every call.
            if (!strRemedyTableName.equals("")) {
                frModel = new FormReflectModel(strRemedyTableName, strFormName, strFormName);
                frManager.addFormReflectModel(frModel);
            }

        }
        return strRemedyTableName;
    }

    /**
     * 根据ARSYSTEM数据库中的表ID取得Remedy的ARForm表单名称
     * 例如：T1231——>SYS:MessageCategory
     *
     * @param tableID 字符串,Remedy表ID（可带前缀“T”）
     * @return 字符串,Remedy表单名称
     */
    public String GetRemedyTableSchema(String tableID) {
        FormReflectManager frManager = new FormReflectManager();
        FormReflectModel frModel;

        //tableID去前缀“T”
        if (tableID.indexOf("T") == 0 || tableID.indexOf("t") == 0) {
            // Strips one leading "T" or "t": "T1231" and "t1231" become "1231", while "1231" stays
            // as it is.
            tableID = tableID.substring(1);
        }

        // The cache is keyed on the bare numeric ID, which is why the prefix is removed first.
        frModel = frManager.getFormReflectModelByID(tableID);
        String strRemedyTableName = "";
        if (frModel != null) {
            strRemedyTableName = frModel.getFormName();
        } else {
            ResultSet objUserTableRs = null;
            Statement stm = null;

            IDataBase m_dbConsole;
            // Only an empty pool name selects the default connection here.
            if (dbPoolName.equals("")) {
                m_dbConsole = GetDataBase.createDataBase();
            } else {
                m_dbConsole = GetDataBase.createDataBase(dbPoolName);
            }//if

            try {
                StringBuffer strRemedyTableSql = new StringBuffer();
                strRemedyTableSql.append("select NAME from ARSCHEMA where SCHEMAID = '"
                        + tableID.replace("'", "''") + "'");

                stm = m_dbConsole.GetStatement();
                objUserTableRs = m_dbConsole.executeResultSet(stm, strRemedyTableSql.toString());
                if (objUserTableRs.next()) {
                    strRemedyTableName = objUserTableRs.getString("NAME");
                }
            } catch (Exception ex) {
                System.err.println("初始化Remedy中的表失败：" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                try {
                    if (objUserTableRs != null) objUserTableRs.close();
                } catch (Exception ex) {
                }
                try {
                    if (stm != null) stm.close();
                } catch (Exception ex) {
                }
                m_dbConsole.closeConn();
            }//try
            // Only found names are cached, so a missing form is queried again on every call.
            if (!strRemedyTableName.equals("")) {
                // Caches the reverse result under the stripped ID, with the name also used as
                // code.
                frModel = new FormReflectModel(tableID, strRemedyTableName, strRemedyTableName);
                frManager.addFormReflectModel(frModel);
            }
        }
        return strRemedyTableName;
    }

    /**
     * 取得表ARSYSTEM中存储strTableSchema的全部存储字段数据
     * 例如：TABLE T1231 对应表单“SYS:MessageCategory”
     *
     * @param strFormName 字符串,表单名称
     * @return Hashtable<<字段标准名, 字段信息PublicFieldInfo>>
     */
    public Hashtable GetRemedyTableStorageField_ToHashtable(String strFormName) {
        // The table starts empty and is returned as-is if anything fails.
        Hashtable Hashtable_BaseAllFields = new Hashtable();
        ResultSet objRs = null;
        Statement stm = null;


        IDataBase m_dbConsole;
        if (dbPoolName.equals("")) {
            m_dbConsole = GetDataBase.createDataBase();
        } else {
            m_dbConsole = GetDataBase.createDataBase(dbPoolName);
        }//if

        //取得RemedyTable对应的表单ID
        String strRemedyTableID = this.GetRemedyTableID(strFormName);

        try {
            StringBuffer strRemedyTableSql = new StringBuffer();
            // Reads the form's field rows with fieldtype 1, foption not 4 and fieldid above
            // 100000000, in ascending fieldid order. The ID is inserted unquoted; for an unknown
            // form it is empty, and any failure that follows is caught and the empty table
            // returned.
            strRemedyTableSql.append("select schemaid,fieldid,fieldname,datatype from field " +
                    "table_field where " +
                    "table_field.schemaid=" + strRemedyTableID + " and " +
                    "table_field.fieldtype=1 and " +
                    "table_field.foption != 4 and " +
                    "table_field.fieldid > 100000000 " +
                    "order by table_field.fieldid");

            stm = m_dbConsole.GetStatement();
            objRs = m_dbConsole.executeResultSet(stm, strRemedyTableSql.toString());

            while (objRs.next()) {
                // Keys are field names, so a repeated name overwrites its earlier entry and the
                // higher fieldid wins. Values are null. A non-numeric datatype throws, leaving the
                // table filled only up to that row.
                Hashtable_BaseAllFields.put(objRs.getString("fieldname"),
                        new PublicFieldInfo(objRs.getString("fieldname"), objRs.getString("fieldid"),
                                null, new Integer(objRs.getString("datatype")).intValue()));
            }//while
            // Returning from inside try still runs finally, which closes the result set, statement
            // and connection.
            return Hashtable_BaseAllFields;
        } catch (Exception ex) {
            System.err.println("初始化Remedy中的表失败：" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                if (objRs != null) objRs.close();
            } catch (Exception ex) {
            }
            try {
                if (stm != null) stm.close();
            } catch (Exception ex) {
            }
            m_dbConsole.closeConn();
        }//try
        return Hashtable_BaseAllFields;
    }

    /**
     * 取得表ARSYSTEM中存储strTableSchema的全部存储字段数据
     * 例如：TABLE T1231 对应表单“SYS:MessageCategory”
     *
     * @param strFormName 字符串,表单名称
     * @param RequestID   字符串,记录主键
     * @return Hashtable<<字段标准名, 字段信息PublicFieldInfo>>
     */
    public Hashtable GetRemedyTableStorageField_ToHashtable(String strFormName, String RequestID) {
        // Maps field names to PublicFieldInfo objects that carry the chosen record's values.
        Hashtable Hashtable_BaseAllFields = new Hashtable();

        ResultSet objRs = null;
        Statement stm = null;

        ResultSet objRs_TableValue = null;
        Statement stm_TableValue = null;

        // This connection is opened before the ID lookups below; on a cache miss those lookups
        // open and close their own connections.
        IDataBase m_dbConsole;
        if (dbPoolName.equals("")) {
            m_dbConsole = GetDataBase.createDataBase();
        } else {
            m_dbConsole = GetDataBase.createDataBase(dbPoolName);
        }

        String strRemedyTableID = this.GetRemedyTableID(strFormName);
        // This calls GetRemedyTableID again, but the previous line has already cached a found ID,
        // so no second query runs.
        String strRemedyTableName = this.GetRemedyTableName(strFormName);

        try {
            StringBuffer strRemedyTableSql = new StringBuffer();
            strRemedyTableSql.append("select schemaid,fieldid,fieldname,datatype from field" +
                    " where " +
                    "schemaid=" + strRemedyTableID + " and " +
                    "fieldtype=1 and " +
                    "foption != 4 and " +
                    "fieldid > 100000000 " +
                    "order by fieldid");

            stm = m_dbConsole.GetStatement();
            objRs = m_dbConsole.executeResultSet(stm, strRemedyTableSql.toString());

            // Select表字段对应的REMEDY字段值
            StringBuffer stTableValueSql = new StringBuffer();

            // Selects the record whose C1 equals RequestID, with single quotes doubled. A null
            // RequestID is concatenated as the text null, giving C1='null'.
            stTableValueSql.append("select * from " + strRemedyTableName + " " +
                    " where " +
                    " C1='" + (RequestID == null ? null : RequestID.replace("'", "''")) + "' ");
            stm_TableValue = m_dbConsole.GetStatement();
            objRs_TableValue = m_dbConsole.executeResultSet(stm_TableValue, stTableValueSql.toString());

            String strFieldValue;
            // Only the first matching record is read. With no match the method returns an empty
            // table even though the field list was fetched.
            if (objRs_TableValue.next()) {
                while (objRs.next()) {
                    strFieldValue = null;
                    // Each value comes from the column named "C" plus the field ID: fieldid
                    // 200000001 reads column C200000001.
                    strFieldValue = objRs_TableValue.getString("C" + objRs.getString("fieldid"));

                    // Prints every field name and value to standard output.
                    System.out.println(objRs.getString("fieldname") + "(" + strFieldValue + ")");
                    Hashtable_BaseAllFields.put(objRs.getString("fieldname"),
                            new PublicFieldInfo(objRs.getString("fieldname"), objRs.getString("fieldid"),
                                    strFieldValue, new Integer(objRs.getString("datatype")).intValue()));
                }//while
            }
            objRs.close();
            objRs_TableValue.close();

            stm.close();
            stm_TableValue.close();
        } catch (Exception ex) {
            System.err.println("初始化Remedy中的表失败：" + ex.getMessage());
            ex.printStackTrace();
            // On error the fields added so far are returned; finally still closes everything.
            return Hashtable_BaseAllFields;
        } finally {
            try {
                if (objRs != null) objRs.close();
                if (objRs_TableValue != null) objRs_TableValue.close();
            } catch (Exception ex) {
            }
            try {
                if (stm != null) stm.close();
                if (stm_TableValue != null) stm_TableValue.close();

            } catch (Exception ex) {
            }
            m_dbConsole.closeConn();
        }//try
        return Hashtable_BaseAllFields;
    }
}
