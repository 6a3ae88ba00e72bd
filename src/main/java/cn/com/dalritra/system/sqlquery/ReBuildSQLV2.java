/*
 * Scans a simple condition string: it splits on single spaces, maps and/or to "*"/"+", and checks
 * each other token of the form x=y for equal sides. AnalyseCon keeps none of these results, prints
 * the piece count and returns 0.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.util.FormatString;

public class ReBuildSQLV2 {
  public static void main(String[] args) {
    String sql = "  1=1   and 2=2    or 2>3";
    AnalyseCon(sql);

  }

  private static int AnalyseCon(String sql) {
    int result = 0;
    sql = sql.trim();
    // Runs of blanks leave empty pieces, skipped below; main's sample yields 10 pieces.
    String[] ary = sql.split(" ");
    for (int i = 0; i < ary.length; i++) {
      String exp = FormatString.CheckNullString(ary[i]).trim();
      String cal = "";
      if (!exp.equals("")) {
        if (exp.equals("and") || exp.equals("AND")) {
          cal = "*";
        } else if (exp.equals("or") || exp.equals("OR")) {
          cal = "+";
        }
        else
        {
          AnalyseExp(exp);
        }
      }
    }
    System.out.println(ary.length);
    return result;
  }
  /**
   * Returns 1 only when '=' follows the first character and splits the token into two equal sides:
   * "1=1" gives 1, "2>3" and "a==a" give 0.
   */
  private static int AnalyseExp(String exp)
  {
    int result = 0;
    if (exp.indexOf("=")>0)
    {
      String[] ary = exp.split("=");
      if (ary.length==2)
      {
      String value1 = ary[0];
      String value2 = ary[1];
      if (value1.equals(value2))
      {
        result =1;
      }
      }
    }
    return result;
  }
}
