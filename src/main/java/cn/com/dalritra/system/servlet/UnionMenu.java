/*
 * Serves a single SELECT statement from the "unionsql" request parameter and writes its rows back
 * as delimited text. Before running it, the servlet replaces each $name$ pair with the table name
 * that RemedyDBOp.GetRemedyTableName returns for that name. It then runs the statement through a
 * Table and writes columns 1 and 0 of each row into the response body.
 */
package cn.com.dalritra.system.servlet;

import cn.com.dalritra.system.remedyop.RemedyDBOp;
import cn.com.dalritra.system.table.Row;
import cn.com.dalritra.system.table.RowSet;
import cn.com.dalritra.system.table.Table;
import cn.com.dalritra.system.util.FormatString;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Title:        Oracle与Remedy表关联查询用
 * Description:  URS
 */

public class UnionMenu extends HttpServlet {

    /**初始化*/
    public void init() throws ServletException{
    }

    /**清理*/
    public void destroy() {
        super.destroy();
    }

    /**
     * 处理Get
     */
    public void doGet(HttpServletRequest request,
                            HttpServletResponse response) throws ServletException, IOException {
         // GET is handled the same as POST, so the statement may come from the query string or
         // from a form body.
         doPost(request,response);
    }

    /**
     * 处理Post
     */
    public void doPost(HttpServletRequest request,
                             HttpServletResponse response) throws ServletException, IOException {
        // Further down, the value is cut to an empty string unless, once trimmed, it starts with
        // "select" in any letter case and contains no semicolon.
        String strsql = FormatString.CheckNullString(request.getParameter("unionsql")); //要查询的语句
        //只执行一条select语句
        if (!strsql.trim().toLowerCase().startsWith("select") || strsql.indexOf(";") >= 0)
            strsql = "";
        //转换表
        RemedyDBOp remedyDBOp = new RemedyDBOp();
        String strSelect =strsql;
        // Each pass finds the leftmost remaining $name$ pair in strsql and replaces it, until no
        // pair is left.
        while(true){
            int startlen = strSelect.indexOf("$");
            if (startlen<0){
                break;
            }else{
                // Removing the first $ shifts the closing $ left by one, so endlen lands just
                // after the name: in "from $T$" the first $ is at 5, and then the second $ is also
                // at 6, giving substring(5,6) = "T".
                strSelect=strSelect.replaceFirst("\\$","");
                int endlen = strSelect.indexOf("$");
                // A lone unmatched $ ends the loop and stays in the statement.
                if(endlen<0)
                    break;
                else{
                    //截取两个$之间的表名
                    String name= strSelect.substring(startlen,endlen);
                    //转换表
                    String tblName=remedyDBOp.GetRemedyTableName(name);
                    //替换字符串
                    strsql=strsql.replaceFirst("\\$"+name+"\\$",tblName);
                    // Scanning restarts on the updated statement, because strSelect had one $
                    // removed and no longer matches strsql.
                    strSelect=strsql;
                }
            }
        }
        Table table = new Table();
        RowSet rowSet = table.executeQuery(strsql,null,1,1000,0);
        int rowCount = 0;
        // With a null result set the count stays 0, so the placeholder body below is sent.
        if(rowSet!=null)
            rowCount=rowSet.length();
        String result = "";
        for(int i=0;i<rowCount;i++){
            Row objRow = rowSet.get(i);
            if(result.equals("")){
                // Each row gives column 1, a comma, column 0 and a semicolon; rows ("A","x") and
                // ("B","y") give "x,A;y,B;".
                result = objRow.getString(1) + "," + objRow.getString(0) + ";";
            }else{
                result += objRow.getString(1) + "," + objRow.getString(0) + ";";
            }
        }
        response.setContentType("text/xml");
        response.setCharacterEncoding("utf-8");
        PrintWriter out = response.getWriter();
        // Only an empty result becomes this XML element; otherwise the delimited text above is
        // sent under the same text/xml type.
        if(result.equals(""))
            result = "<root> <filed></filed></root>";
        out.print(result);
        out.flush();
        out.close();
    }
}
