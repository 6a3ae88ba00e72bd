/*
 * Fetches report data through a ReBuildSQL built from the SQL name, request and response.
 * getRowSet runs the rebuilt statement on a Table over the database from
 * GetDataBase.createDataBase. getRowCount runs the rebuilt count statement and reads its first
 * column as an int. The getReBuild* accessors return "" when reBuildSQL is null. getParmeterHtml
 * and the ReBuildSQL method have empty bodies.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.table.Table;
import cn.com.dalritra.system.util.FormatInt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * <p>Title: 报表查询</p>
 *
 * <p>Description: </p>
 */
public class BQuery
{
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    private String sqlName = "";
    private String qName = "";
    private ReBuildSQL reBuildSQL = null;

    public BQuery(String p_sqlName, String p_qName, HttpServletRequest p_request,
                  HttpServletResponse p_response) {
        this.request = p_request;
        this.response = p_response;
        this.sqlName = p_sqlName;
        this.qName = p_qName;
        // init must run here, because getRowSet and getRowCount use reBuildSQL without a null
        // check.
        init();
    }

    /**
     * init
     */
    private void init() {
        reBuildSQL = new ReBuildSQL(sqlName,request,response);
    }

    public String getParmeterHtml() {
        String result = "";

        return result;
    }

    /**
     * 获取数据
     * @return RowSet 结果集
     */
    public RowSet getRowSet() {
        RowSet rowSet = null;
        // This calls the ReBuildSQL method of this class, whose body is empty, not the reBuildSQL
        // field.
        ReBuildSQL();
        Table table = new Table(GetDataBase.createDataBase(), "");
        String sql = reBuildSQL.getReBuildSQL();
        rowSet = table.executeQuery(sql, null, 1, 20, 1);
        return rowSet;
    }

    /**
     * 重新构造SQL
     */
    public void ReBuildSQL(){

    }

    /**
     * getReBuildCountSQL
     */
    public String getReBuildCountSQL(){
        String result="";
        if(reBuildSQL!=null)
            result=reBuildSQL.getReBuildCountSQL();
        return result;
    }

    public String getReBuildSQL(){
        String result="";
        if(reBuildSQL!=null)
            result=reBuildSQL.getReBuildSQL();
        return result;
    }

    /**
     * 获取总记录数
     * @return int
     */
    public int getRowCount(){
        // The result stays 0 when the query returns a null set or its first row is null.
        int result=0;
        Table table = new Table(GetDataBase.createDataBase(), "");
        String sql = reBuildSQL.getReBuildCountSQL();
        RowSet rowSet = table.executeQuery(sql, null, 0, 0, 0);
        if(rowSet!=null){
            // Only the first row's first column is read, as the count statement is expected to
            // yield one value.
            Row row=rowSet.get(0);
            if(row!=null)
                result=FormatInt.FormatObjectToInt(row.getString(0));
        }
        return result;
    }

}
