/*
 * Holds an SQL check that always returns false, and a main that only trims a sample condition
 * string.
 */
package cn.com.dalritra.system.sqlquery;

/**
 * <p>Title: </p>
 * <p>Description: 对SQL进行分析</p>
 */

public class AnalyseSQL {
    public AnalyseSQL() {
    }

    public static boolean checksql(String sql){
        boolean result = false;
        return result;
    }


    public static void main(String[] args){
        String str="  2>2 and (1=1 and (2=3 or 1 >3) ) ";
        str=str.trim();
    }
}
