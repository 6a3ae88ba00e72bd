/*
 * Wraps one database table and runs select, insert, update and delete statements on it through an
 * IDataBase connection. Query methods build SQL text from fields, relation, criteria and a
 * trailing clause, optionally wrap it with PageControl for paging, bind the arguments as
 * positional parameters, and copy each result row into a Row inside a RowSet. SQL nulls become
 * empty strings and CLOB values become strings. When asked, a separate count query runs and its
 * result is kept in resultCount for getRowCount. Each statement method calls getConn at the start
 * and closeConn in its finally block.
 */
package cn.com.dalritra.system.table;

import cn.com.dalritra.system.database.GetDataBase;
import cn.com.dalritra.system.database.IDataBase;
import cn.com.dalritra.system.remedyop.RemedyDBOp;
import cn.com.dalritra.system.util.FormatString;
import cn.com.dalritra.system.util.PageControl;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.regex.Matcher;

/**
 * One instance holds a table name and an IDataBase; resultCount is instance state, so read
 * getRowCount right after the query that set it.
 */
public class Table {

  /**
   * Set only by the six-argument SQL-text executeQuery when isCount > 0, and by the field-based
   * executeQuery, which first resets it to 0 on every call; the five-argument overload leaves it
   * unchanged.
   */
  int resultCount = 0; //记录符合查询条件的记录数

  public int getRowCount() { //取得符合查询条件的记录数
    return resultCount;
  }

  private IDataBase database;
  private String name; ///表名称

  /**
   * The table name goes through getTblName, so any $...$ marker in it is replaced before use.
   */
  public Table(IDataBase database, String tblName) {
    this.database = database;
    name = getTblName(tblName);
  }

  /**
   * Same as the two-argument constructor but obtains its IDataBase from
   * GetDataBase.createDataBase.
   */
  public Table(String tblName) {
    this.database = GetDataBase.createDataBase();
    this.name = getTblName(tblName);
  }

  /**
   * name stays null here, so only the SQL-text executeQuery overloads, which never read name, work
   * with such an instance.
   */
  public Table() {
    this.database = GetDataBase.createDataBase();
  }


  /**
   * 更换数据库表名
   * @param tblName String
   * @return String
   */
  public String getTblName(String tblName) {
    // Each pass resolves the first $...$ pair. Example "A$X$B": startlen is 1, removing the first
    // $ gives "AX$B", endlen is 2, and substring(1,2) is "X". The pair "$X$" in the original is
    // then replaced by the name looked up for "X". With no $ the input comes back unchanged; with
    // a single $ the loop stops and returns the text with that $ removed.
    String result = tblName;
    boolean flg=true;
    RemedyDBOp remedyDBOp = new RemedyDBOp();
    while (flg) {
      int startlen = result.indexOf("$");
      if(startlen<0){
          break;
      }
      result = result.replaceFirst("\\$", "");
      int endlen = result.indexOf("$");
      if(endlen<0){
         break;
      }
      // After the first $ is removed, the inner text starts at startlen and ends just before the
      // second $, now at endlen.
      result = result.substring(startlen, endlen);
      String name = remedyDBOp.GetRemedyTableName(result);
      // The replacement is made on the full original string, both $ signs included, and the scan
      // restarts on that result so that later markers are resolved on later passes.
      tblName = tblName.replaceFirst("\\$" + result + "\\$", name);

      result=tblName;
    }
    return result;
  }

  /**
   * Builds the statement text without running it. relate and criteria are joined with no space
   * between them, and relate must not be null. Without relate, criteria follows "where 1=1 "
   * directly, so it has to begin with a connective such as and.
   */
  public String getSqlString(String fields, String relate, String criteria,Object[] args) {
    String sql = null;

    fields = FormatString.CheckNullString(fields);
    if (fields.equals("")) {
      fields = "*";
    }
    sql = " from " + this.name;

    if (!relate.equals("")) {
      sql = sql + " where " + relate + criteria;
    }
    else {

      sql = sql + " where 1=1 " + criteria ;
    }

    sql = "select " + fields + sql;

 // Each non-null arg is inlined into the next ? with its single quotes doubled. For example, args
 // {"O'Neil", 5} on "name=? and id=?" gives "name='O''Neil' and id='5'". quoteReplacement keeps
 // any $ or \ in a value literal. A null arg is skipped, so the following arg fills its ?.
 if (args != null) {
     for (int i = 0; i < args.length; i++) {
       if (args[i] != null) {
           String tmp=args[i].toString().replace("'", "''");
           sql = sql.replaceFirst("\\?", Matcher.quoteReplacement("'"+tmp+"'"));
       }
     }
 }
 System.out.println("TableSql:" + sql);
   return sql ;
  }

  /**
   *
   * @param fields String
   * @param criteria String
   * @param args Object[]
   * @param curpage int
   * @param pagesize int
   * @param isCount int 大于0:查询总记录数 2:显示SQL 9:不查记录,返回null
   * @throws Exception
   * @return RowSet
   */
  public RowSet getRows(String fields, String criteria, Object[] args,
                        int curpage, int pagesize, int isCount) throws Exception {
    String relate = "";
    String extendby;
    extendby = "";
    // Delegates with an empty relate and an empty extendby.
    return executeQuery(fields, relate, criteria, args, extendby, curpage,
                        pagesize, isCount);

  }

  public RowSet getRows(String fields, String criteria, Object[] args,
                        String extendby, int curpage, int pagesize,
                        int isCount) throws Exception {
    String relate = "";

    // Delegates with an empty relate, so criteria alone decides the where clause.
    return executeQuery(fields, relate, criteria, args, extendby, curpage,
                        pagesize, isCount);

  }

  public RowSet getRows(String fields, String relate, String criteria,
                        Object[] args, String extendby, int curpage,
                        int pagesize,
                        int isCount) throws Exception {

    // Passes every part through unchanged to the private builder.
    return executeQuery(fields, relate, criteria, args, extendby, curpage,
                        pagesize, isCount);

  }

  /**
   * 该方法可用于where子句含有子查询的情况(经过分页) isPrintSql 2:打印sql
   * @param sql String
   * @param args Object[]
   * @param curpage int
   * @param pageSize int
   * @param isPrintSql int
   * @param isCount int 大于0时查询记录总数
   * @return RowSet
   */
  public RowSet executeQuery(String sql, Object[] args, int curpage,
                             int pageSize,
                             int isPrintSql,
                             int isCount) {

    // Kept before paging rewrites sql, because the count must be built from the unwrapped
    // statement.
    String initSql = sql;
    RowSet rows = new RowSet();
    ResultSet rs = null;
    PreparedStatement pstmt = null;

    // Returns an empty RowSet with no titles when sql is empty.
    if ("".equals(sql)) {
      return rows;
    }

    //取得起始位置和结束位置
    int intStartRow = 0;
    // Page bounds. For example, curpage 3 and pageSize 10 give intStartRow 21 and intRowCount 30.
    // When curpage is 0 or less, no paging is applied.
    if (curpage == 1) {
      intStartRow = 1;
    }
    else if (curpage > 1) {
      intStartRow = (curpage - 1) * pageSize + 1;
    }
    else {
      intStartRow = 0;
    }
    int intRowCount = curpage * pageSize;

    if (curpage > 0 && pageSize > 0) {
      // The code that follows relies on the wrapped statement having two extra trailing ? markers
      // (upper row, then start row) and one extra result column.
      sql = PageControl.bindGetSqlStringForPagination(sql,
          "ORACLE", curpage, pageSize);
    }

    // This output is for display only: values are inlined into the text, while the executed
    // statement still binds them as parameters.
    if (isPrintSql == 2) {
      String tmp = sql;

      if (args != null) {
        for (int i = 0; i < args.length; i++) {
          if (args[i] != null) {
            tmp = tmp.replaceFirst("\\?", "'"+args[i].toString()+"'");
          }
        }
      }
      if (curpage > 0 && pageSize > 0) {
        tmp = tmp.replaceFirst("\\?", String.valueOf(intRowCount));
        tmp = tmp.replaceFirst("\\?", String.valueOf(intStartRow));
      }
      System.out.println("executeQuery: " + tmp);

    }
    try {
      System.out.println(sql);
      pstmt = database.getConn().prepareStatement(sql);

      // Each arg is bound at its own index plus one, and a null entry is not bound. After the
      // loop, i equals args.length.
      int i = 0;
      if (args != null) {
        for (i = 0; i < args.length; i++) {
          if (args[i] != null) {
            pstmt.setObject(i + 1, args[i]);
          }
        }
      }

      if (curpage > 0 && pageSize > 0) {
        // The paging values follow the args. With 2 args they go to positions 3 and 4; with null
        // args they go to 1 and 2. Both are bound as strings.
        i++;
        pstmt.setObject(i, String.valueOf(intRowCount));
        i++;
        pstmt.setObject(i, String.valueOf(intStartRow));

      }

      rs = pstmt.executeQuery();
      ResultSetMetaData rsmd = rs.getMetaData();

      int cols = rsmd.getColumnCount();
      //由于使用了分页语句，因而取出的记录集比正常的多一列，故需要减1
      if (curpage > 0 && pageSize > 0) {
        cols--;
      }

      // Titles are filled before any row is read, so an empty result still carries its column
      // names.
      for (i = 1; i <= cols; i++) {
        String colName = rsmd.getColumnName(i);
        rows.addTitle(colName);
      }

      if (cols == 0) {
        return rows;
      }
      while (rs.next()) {
        Row row = new Row();
        for (int col = 1; col <= cols; col++) {
          String name = rsmd.getColumnName(col);
          Object value;
          // SQL null is stored as "", so Rows from this path hold no null values, and a CLOB
          // column is read whole into a String.
          if (rs.getObject(col) == null) {
            value =  "";
          }
          else if (rsmd.getColumnType(col) == Types.CLOB) {
            Clob clob = rs.getClob(col);
            value = getClobString(clob);

          }
          else {
            value = rs.getObject(col);
          }

          if(value==null) {
            value =  Class.forName(rsmd.getColumnClassName(col));
          }
          row.put(name, value);

        }
        rows.add(row);
      }
      //记录总数查询
       if(isCount > 0) {
           String countsql =  getCountSql(initSql);
           if(countsql.equals("")){
               countsql = "select   count(*) from(" + initSql +
               ") t ";
           }

          resultCount = getRusultRow(countsql, args);
       }


      return rows;

    }
    catch (Exception ex) {
      // The exception is printed and swallowed; the caller still gets the RowSet, which may hold
      // only the rows read before the failure.
      ex.printStackTrace();
    }
    finally {
      try {
        if (rs != null) {
          rs.close();

        }
      }
      catch (Exception e) {
      }

      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      // Runs on every path, including the early return when there are no columns.
      database.closeConn();
    }
    return rows;
  }

  /**
   * 根据SQL语句中/*COUNT*&#47;标记之间的部分生成统计SQL语句,无标记时返回空串
   * @param strSQL String
   * @return String
   */

  private  String getCountSql(String strSQL) {

    String regstr = "/*COUNT*/";
    String strSelect = strSQL;
    int startlen = strSelect.indexOf(regstr);
    int endlen = strSelect.lastIndexOf(regstr);

    if( startlen < 0  ||  endlen < 0 ) {
        return "";
    }
    else {
      // The regex, which ignores case, removes an order by clause only when it ends the string and
      // holds no nested parentheses.
      strSelect = strSelect.substring(0,startlen) + " count(*) as ROWCOUNT " + strSelect.substring(endlen + 9);
      // 统计SQL不带结尾的order by
      strSelect = strSelect.replaceFirst("(?i)\\s+order\\s+by\\s[^()]*(\\([^()]*\\)[^()]*)*$", " ");

    }
    return strSelect;
  }
  /**
     * 该方法可用于where子句含有子查询的情况(经过分页) isPrintSql 2:打印sql
     * @param sql String
     * @param args Object[]
     * @param curpage int
     * @param pageSize int
     * @param isPrintSql int
     * @return RowSet
     */
    public RowSet executeQuery(String sql, Object[] args, int curpage,
                               int pageSize,
                               int isPrintSql) {


      // Same flow as the six-argument overload, except that no count is run and resultCount is not
      // touched.
      RowSet rows = new RowSet();
      ResultSet rs = null;
      PreparedStatement pstmt = null;

      if ("".equals(sql)) {
        return rows;
      }

      //取得起始位置和结束位置
      int intStartRow = 0;
      if (curpage == 1) {
        intStartRow = 1;
      }
      else if (curpage > 1) {
        intStartRow = (curpage - 1) * pageSize + 1;
      }
      else {
        intStartRow = 0;
      }
      int intRowCount = curpage * pageSize;

      if (curpage > 0 && pageSize > 0) {
        sql = PageControl.bindGetSqlStringForPagination(sql,
            "ORACLE", curpage, pageSize);
      }

      if (isPrintSql == 2) {
        String tmp = sql;

        if (args != null) {
          for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
              tmp = tmp.replaceFirst("\\?", "'"+args[i].toString()+"'");
            }
          }
        }
        if (curpage > 0 && pageSize > 0) {
          tmp = tmp.replaceFirst("\\?", String.valueOf(intRowCount));
          tmp = tmp.replaceFirst("\\?", String.valueOf(intStartRow));
        }
        System.out.println("executeQuery: " + tmp);

      }
      try {
        System.out.println(sql);
        pstmt = database.getConn().prepareStatement(sql);

        int i = 0;
        if (args != null) {
          for (i = 0; i < args.length; i++) {
            if (args[i] != null) {
              pstmt.setObject(i + 1, args[i]);
            }
          }
        }

        // As above, the two paging values go right after the args.length argument positions.
        if (curpage > 0 && pageSize > 0) {
          i++;
          pstmt.setObject(i, String.valueOf(intRowCount));
          i++;
          pstmt.setObject(i, String.valueOf(intStartRow));

        }

        rs = pstmt.executeQuery();
        ResultSetMetaData rsmd = rs.getMetaData();

        int cols = rsmd.getColumnCount();
        //由于使用了分页语句，因而取出的记录集比正常的多一列，故需要减1
        if (curpage > 0 && pageSize > 0) {
          cols--;
        }

        for (i = 1; i <= cols; i++) {
          String colName = rsmd.getColumnName(i);
          rows.addTitle(colName);
        }

        if (cols == 0) {
          return rows;
        }
        while (rs.next()) {
          Row row = new Row();
          for (int col = 1; col <= cols; col++) {
            String name = rsmd.getColumnName(col);
            Object value;
            if (rs.getObject(col) == null) {
              value =  "";
            }
            else if (rsmd.getColumnType(col) == Types.CLOB) {
              Clob clob = rs.getClob(col);
              value = getClobString(clob);

            }
            else {
              value = rs.getObject(col);
            }

            if(value==null) {
              value =  Class.forName(rsmd.getColumnClassName(col));
            }
            row.put(name, value);

          }
          rows.add(row);
        }
        return rows;

      }
      catch (Exception ex) {
        // Errors are printed and swallowed, and the rows gathered so far are returned.
        ex.printStackTrace();
      }
      finally {
        try {
          if (rs != null) {
            rs.close();

          }
        }
        catch (Exception e) {
        }

        try {
          if (pstmt != null) {
            pstmt.close();
          }

        }
        catch (Exception e) { /* ignore close errors */
        }
        database.closeConn();
      }
      return rows;
    }


  /**
   * 由 fields、relate、criteria、extendby 拼接查询语句并分页执行
   * criteria 以 AND/OR 开头时直接拼接,否则(如以 EXISTS/NOT 开头)自动补上 and
   *
   * isCount : 大于0:查询总记录数 2:显示SQL 9:不查记录,返回null
   * @param fields String
   * @param relate String
   * @param criteria String
   * @param args Object[]
   * @param extendby String
   * @param curpage int
   * @param pagesize int
   * @param isCount int
   * @return RowSet
   */
  private RowSet executeQuery(String fields, String relate,
                              String criteria, Object[] args, String extendby,
                              int curpage, int pagesize,
                              int isCount) throws Exception {
    //取得起始位置
    int intStartRow = 0;
    if (curpage == 1) {
      intStartRow = 1;
    }
    else if (curpage > 1) {
      intStartRow = (curpage - 1) * pagesize + 1;
    }
    else {
      intStartRow = 0;
    }
    int intRowCount = curpage * pagesize;

    RowSet rows = new RowSet();
    String sql = null;

    // Null parts become empty strings and are trimmed, so the checks below can compare against "".
    fields = FormatString.CheckNullString(fields).trim();
    extendby = FormatString.CheckNullString(extendby).trim();
    relate = FormatString.CheckNullString(relate).trim();
    criteria = FormatString.CheckNullString(criteria).trim();

    if (fields.equals("")) {
      fields = "*";
    }
    ResultSet rs = null;
    PreparedStatement pstmt = null;

    try {

      sql = " from " + this.name;

      // The first word of criteria decides the join. "and x=?" is appended as is, "EXISTS (...)"
      // becomes "and EXISTS (...)", and a criteria with no space, such as "x=?", gets " and "
      // because end falls back to 0 and pixChar is "".
      if (!relate.equals("")) {
        sql = sql + " where " + relate + " ";
        if(!criteria.equals("")){
          int end = criteria.indexOf(" ");
          if (end < 0) {
              end = 0;
          }
          String pixChar = criteria.substring(0, end);
          if (pixChar.equals("")) {
              sql = sql + "  and " + criteria;
          }
          else {
              pixChar = pixChar.toUpperCase();
              if (pixChar.equals("AND") || pixChar.equals("OR")) {
                  sql = sql + criteria;
              }
              else {
                  sql = sql + "and " + criteria;
              }

          }
        }
      }
      else if(!criteria.equals("")){

          // Without relate, "and a=?" gives "where 1=1 and a=?", "a=? and b=?" gives "where a=?
          // and b=?", and a single token "a=1" gives "where 1=1 and a=1". When both relate and
          // criteria are empty, no where clause is added.
          int end = criteria.indexOf(" ");
          if (end < 0) {
              end = 0;
          }
          String pixChar = criteria.substring(0, end);
          if (pixChar.equals("")) {
              sql = sql + " where 1=1 and " + criteria;
          }
          else {
              pixChar = pixChar.toUpperCase();
              if (pixChar.equals("AND") || pixChar.equals("OR")) {
                  sql = sql + " where 1=1 " + criteria;
              }
              else {
                  sql = sql + " where " + criteria;
              }

          }
      }

      // The check is case-sensitive and matches "distinct" anywhere in fields. In that case the
      // count wraps the full select, so duplicates are removed before counting; otherwise it
      // counts straight over the same from and where. extendby is never part of the count.
      int isgroup = fields.indexOf("distinct");
      String countsql = "";
      if(isgroup < 0) {
          countsql = "select   count(*) " + sql;
      }
      else {
          countsql = "select   count(*)  from(select " + fields + sql + ") t";
      }

      // extendby follows the where clause, for example "order by id".
      sql = "select " + fields + sql + " " + extendby;

      if (curpage > 0 && pagesize > 0) {
        sql = PageControl.bindGetSqlStringForPagination(sql,
            "ORACLE", curpage, pagesize);
      }

      int i = 0;
      int num = 0;
      // isCount 2 also counts as greater than 0, so the count below runs as well.
      if (isCount == 2) {
        String tmp = sql;
        if (args != null) {
          for (i = 0; i < args.length; i++) {
            if (args[i] != null) {
              tmp = tmp.replaceFirst("\\?", "'"+args[i].toString()+"'");
              num++;
            }
          }
        }

        if (curpage > 0 && pagesize > 0) {
          tmp = tmp.replaceFirst("\\?", String.valueOf(intRowCount));
          tmp = tmp.replaceFirst("\\?", String.valueOf(intStartRow));
        }
        System.out.println("TableSql: " + tmp);

      }
      //获取记录总数
      resultCount = 0;
      if(isCount > 0) {
          resultCount = getRusultRow(countsql, args );

      }

      //isCount为9或符合条件的记录数为0时直接返回null
      if((isCount == 9) || (isCount > 0 && resultCount < 1)) {
         return null;
      }
      pstmt = database.getConn().prepareStatement(sql);
      i = 0;
      num = 0;
      // num counts only the non-null args, so null entries are dropped and the later args move
      // forward; the SQL must hold one ? per non-null arg.
      if (args != null) {
        for (i = 0; i < args.length; i++) {
          if (args[i] != null) {
            pstmt.setObject(num + 1, args[i]);
            num++;
          }
        }
      }

      if (curpage > 0 && pagesize > 0) {
        int curRow = 1;
        if(curpage > 1) {
          curRow = (curpage - 1) * pagesize + 1;
        }
        int stepRow = curRow + pagesize - 1;

        // With 2 non-null args, num becomes 3, and the row bound and start row go to positions 3
        // and 4.
        num++;
        pstmt.setObject(num, String.valueOf(intRowCount));
        pstmt.setObject(num + 1, String.valueOf(intStartRow));
      }

      rs = pstmt.executeQuery();
      ResultSetMetaData rsmd = rs.getMetaData();
      int cols = rsmd.getColumnCount();
      //由于使用了分页语句，因而取出的记录集比正常的多一列，故需要减1
      if (curpage > 0 && pagesize > 0) {
        cols--;
      }

      for (i = 1; i <= cols; i++) {
        String colName = rsmd.getColumnName(i);
        rows.addTitle(colName);
      }

      if (cols == 0) {
        return rows;
      }
      while (rs.next()) {
        Row row = new Row();
        for (i = 1; i <= cols; i++) {
          String name = rsmd.getColumnName(i);

          Object value;
          if (rs.getObject(i) == null) {
            value =  "";
          }
          else if (rsmd.getColumnType(i) == Types.CLOB) {
            Clob clob = rs.getClob(i);
            value = getClobString(clob);
          }
          else {
            value = rs.getObject(i);
          }
          if(value==null) {
            value =  Class.forName(rsmd.getColumnClassName(i));
          }
          row.put(name, value);
        }
        rows.add(row);
      }

      return rows;

    }
    catch (Exception ex) {
      // Prints the statement with ? markers replaced for diagnosis, then swallows the exception;
      // the method returns the RowSet built up to that point.
      int index = 0;
      String tmp = sql;

      if (args != null) {
        for (int i = 0; i < args.length; i++) {
          if (args[index] != null) {
            tmp = tmp.replaceFirst("\\?", "'"+args[index].toString()+"'");
            index++;
          }
        }
      }

      if (curpage > 0 && pagesize > 0) {

        int curRow = 1;
         if(curpage > 1) {
            curRow = (curpage - 1) * pagesize + 1;
         }
         int stepRow = curRow + pagesize - 1;

              tmp = tmp.replaceFirst("\\?", String.valueOf(stepRow));
              tmp = tmp.replaceFirst("\\?", String.valueOf(curRow));

      }
      System.out.println("执行SQL查询时出错: " + tmp);
      ex.printStackTrace();

    }
    finally {
      try {
        if (rs != null) {
          rs.close();

        }
      }
      catch (Exception e) {
      }

      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      database.closeConn();
    }
    return rows;
  }

  /**
   * 根据SQL语句取得该查询条件下的记录数
   * @param countSql String
   * @param args Object[]
   * @return int
   */
  private  int getRusultRow(String countSql,Object[] args){
    // Every arg is bound at its own index, nulls included. Returns 0 when there is no row or on an
    // error, which is printed and swallowed. The field-based executeQuery therefore treats a
    // failed count as no matches and returns null.
    int result = 0;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try{
      pstmt = database.getConn().prepareStatement(countSql);
      if (args != null) {
        for (int index = 0; index < args.length; index++) {
          pstmt.setObject(index + 1, args[index]);
        }
      }
      rs = pstmt.executeQuery();
      if (rs.next()) {
        result = rs.getInt(1);
      }
    }catch(Exception ex){
      ex.printStackTrace();

    }
    finally {
      try {
        if (rs != null) {
          rs.close();

        }
      }
      catch (Exception e) {
      }

      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      database.closeConn();

    }
    return result ;
  }

  /**
   *
   * @param rowSetAry RowSet[] 所要插入的记录集,RowSet中表名为空时使用当前表名
   * @param isTradCommit boolean:启用事务
   * @param isPrintSql int:2时打印sql
   * @return boolean
   */
  public boolean putRow(RowSet[] rowSetAry ,
                        boolean isTradCommit,
                        int isPrintSql) throws Exception {
    // Returns false for a null or empty array without touching the database.
    boolean result = false;
    int rowSetAryLen = 0;
    if ( rowSetAry != null) {
      rowSetAryLen = rowSetAry.length;
    }

    if (rowSetAryLen == 0 ) {
      return result;
    }

    PreparedStatement pstmt = null;
    Connection conn = null;
    int affectableRow = 0;
    try {

      conn = database.getConn();
      // Auto-commit is turned off only when a transaction is requested, so that all inserts commit
      // or roll back together.
      if(isTradCommit) {
          conn.setAutoCommit(false);
      }
      String sql = "";
      for ( int i = 0; i < rowSetAryLen; i++ ) {
        RowSet rowSet =  rowSetAry[i];
        int rowLens = 0;
        if (rowSet != null) {
        	rowLens = rowSet.length();
          String tblName = rowSet.getTableName();
          if(tblName.equals("")) {
              tblName = this.name;
          }
          for ( int row = 0; row < rowLens; row++ ) {
            Row objRow = rowSet.get(row);
            if (objRow == null  ||   objRow.length() < 1  ) {
              continue;
            }
            int colLens = objRow.length();
            // Null values are written as the literal null and only non-null values get a ?. For
            // example, {A:1, B:null, C:"x"} gives "INSERT INTO T(A,B,C) VALUES (?,null,?)",
            // binding 1 at position 1 and "x" at position 2.
            sql =  "INSERT INTO " + tblName + "(";

            String valueSql="";
            for (int col = 0; col < colLens; col++) {
              String colName = objRow.getKey(col);
              sql = sql + colName ;
              valueSql += (objRow.get(col) == null ? "null" : "?");
              if (col != colLens - 1) {
                sql = sql + ",";
                valueSql =valueSql + ",";
              }
            }
            sql = sql + ") VALUES (" + valueSql + ")";
            pstmt = conn.prepareStatement(sql);

            //只绑定非空的值,空值已直接写为null
            int j = 0;
            for (int col = 0; col < colLens; col++) {
              if (objRow.get(col) != null) {
                j++;
                pstmt.setObject(j, objRow.get(col));
              }
            }

            if (isPrintSql == 2) {
              String printsql = sql;

              for (int col = 0; col < colLens; col++) {
                if (objRow.get(col) != null) {
                  printsql = printsql.replaceFirst("\\?", "'"+objRow.getString(col)+"'");
                }
              }

              System.out.println("insert sql: " + printsql);
            }
            affectableRow += pstmt.executeUpdate();
            // A new statement is prepared and closed for each row, because the column list can
            // differ from row to row.
            pstmt.close();
          }
        }
      }

      // Commits whenever the connection is not in auto-commit mode, whatever isTradCommit was.
      if (!conn.getAutoCommit()) {
        conn.commit();
      }
       // true is reached even if every RowSet or Row was null or empty and nothing was inserted.
       result =  true;
    }
    catch (Exception ex) {
      if (conn != null && !conn.getAutoCommit()) {
        // The rollback covers all rows inserted so far in this call; the exception is then
        // rethrown to the caller.
        conn.rollback();
      }
       throw ex;
    }
    finally {
      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      //连接归还连接池前恢复自动提交
      if (isTradCommit && conn != null) {
        // Auto-commit is restored only when this method turned it off.
        conn.setAutoCommit(true);
      }
      database.closeConn();

    }

   return  result;
  }

  /**
   * 插入一条记录
   * @param row Row
   * @return int
   */
  public int putRow(Row row) throws Exception {

      // No conditions, so the call always becomes an INSERT.
      return putRow( row,null,null);
  }

  public int putRow(Row row,String conditions,Object[] args) throws Exception {
      String sql = "";
      String sqlplt = "";
      int affectableRow = 0;
      conditions = FormatString.CheckNullString(conditions).trim();
      // Blank conditions choose INSERT; any other text chooses UPDATE with conditions as the where
      // clause.
      if(conditions.equals("")){

        sql =  "INSERT INTO " + this.name + "(";
        sqlplt = sql;
        for (int i = 0; i < row.length(); i++) {
          String k = row.getKey(i);
          sql = sql + k;
          sqlplt = sqlplt + k;
          if (i != row.length() - 1) {
            sql = sql + ", ";
            sqlplt = sqlplt + ", ";
          }
        }

        sql = sql + ") VALUES (" ;
        sqlplt = sqlplt + ") VALUES (" ;
        for (int i = 0; i < row.length(); i++) {

          // This printed form quotes every value through getString, while the executed SQL uses ?
          // or null.
          sqlplt = sqlplt + "'" + row.getString(i) + "'";
          sql = sql + (row.get(i) == null ? "null" : "?");
          if (i != row.length() - 1) {
            sql = sql + ", ";
            sqlplt = sqlplt + ", ";
          }
        }

        sql = sql + ")";
        sqlplt = sqlplt + ")";
        System.out.println("insert sql: " + sqlplt);
      }
      else {
        sql =  "UPDATE " + this.name +" SET ";
        for (int i = 0; i < row.length(); i++) {
          String k = row.getKey(i);
          // For example, {A:1, B:null} with conditions "id=?" and args {5} gives "UPDATE T SET
          // A=?, B=null WHERE id=?". 1 is bound at position 1 and 5 at position 2.
          sql = sql + k + "=" +(row.get(i) == null ? "null" : "?");
          if (i != row.length() - 1) {
            sql = sql + ", ";
          }
        }

        sql = sql +  " WHERE ";
        int end= conditions.indexOf(" ");
        if (end < 0) {
            end = 0;
        }
        // Conditions starting with AND or OR get "1=1" in front; other text is used as it stands.
        String pixChar = conditions.substring(0,end);
        if(pixChar.equals("")){
           sql = sql + conditions;
        }
        else {
           pixChar= pixChar.toUpperCase();
           if(pixChar.equals("AND")  || pixChar.equals("OR")) {
               sql = sql + " 1=1 " + conditions;
           }
           else {
             sql = sql + conditions;
           }

        }

       }

        PreparedStatement pstmt = null;
        try {
          pstmt = database.getConn().prepareStatement(sql);
          //只绑定非空的值,空值已直接写为null
          int j = 0;
          // Row values come first and are numbered over the non-null ones; every arg follows,
          // nulls included.
          for (int i = 0; i < row.length(); i++) {
            if (row.get(i) != null) {
              j++;
                      pstmt.setObject(j, row.get(i));
            }
          }
          if(args != null) {
              for (int i = 0; i < args.length; i++) {
                  j++;
                          pstmt.setObject(j, args[i]);
              }
          }
          // Returns the update count. Failures are printed and then rethrown.
          affectableRow = pstmt.executeUpdate();
          return affectableRow;
        }
        catch (Exception ex) {
          ex.printStackTrace();
          throw ex;
        }
        finally {
          try {
            if (pstmt != null) {
              pstmt.close();
            }

          }
          catch (Exception e) { /* ignore close errors */
          }
          database.closeConn();
        }
  }



  /**
   * 从表中删除一笔记录
   * @param row Row
   * @throws Exception
   * @return int -- 删除记录成功的条数
   */
  public int delRow(Row row) throws Exception {
    String ss = "";
    int affectableRow = 0;

    // Every column of row becomes a condition joined by and: "k=?" when it has a value, "k is
    // null" when it is null. For example, {ID:7, NOTE:null} gives "delete from T where ID=? and
    // NOTE is null", binding 7 at position 1.
    ss = "delete from " + this.name + " where ";
    for (int i = 0; i < row.length(); i++) {
      String k = row.getKey(i);
      ss = ss + k + (row.get(i) == null ? " is null" : "=?");
      if (i != row.length() - 1) {
        ss = ss + " and ";
      }
    }
    PreparedStatement pstmt = null;
    try {
      pstmt = database.getConn().prepareStatement(ss);
      int j = 0;
      for (int i = 0; i < row.length(); i++) {
        if (row.get(i) != null) {
          j++;
          pstmt.setObject(j, row.get(i));
        }
      }
      affectableRow = pstmt.executeUpdate();
      pstmt.close();

    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      database.closeConn();
    }

    return affectableRow;
  }

  public int delRow(String condition,Object[] args) throws Exception {
    String ss = "";
    int affectableRow = 0;

    // condition is used as the whole where clause, and each arg is bound at its own index, nulls
    // included.
    ss = "delete from " + this.name + " where ";
    ss = ss + condition;
    PreparedStatement pstmt = null;
    try {
      pstmt = database.getConn().prepareStatement(ss);
      if (args != null) {
        for (int i = 0; i < args.length; i++) {
          pstmt.setObject(i + 1, args[i]);
        }
      }

      // Returns the number of deleted rows; failures are printed and rethrown.
      affectableRow = pstmt.executeUpdate();
      pstmt.close();

    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (pstmt != null) {
          pstmt.close();
        }

      }
      catch (Exception e) { /* ignore close errors */
      }
      database.closeConn();
    }

    return affectableRow;
  }




  /**
   * 从clob中创建一个字符串
   *
   * @param clob
   * @return
   */
  private String getClobString(Clob clob) {
    // Reads the whole CLOB as one string, with its length cast to int. A null or empty CLOB, or a
    // read failure, gives "".
    String strValue = "";
    if (clob != null) {
      try {
        if (clob.length() > 0) {
          strValue = clob.getSubString(1, (int) clob.length());
        }
      }
      catch (Exception ex) {
        strValue = "";
      }
    }
    return strValue;
  }

   /**
    * Empty entry point; running the class does nothing.
    */
   public static void main(String[] args) {

   }
}
