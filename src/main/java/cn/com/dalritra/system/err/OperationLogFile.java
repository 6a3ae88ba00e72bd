/*
 * Appends error text to errlog.txt in the XPath.SysPath directory, in UTF-8, and never throws to
 * the caller. The method is synchronized on the class, so writes from different threads do not
 * interleave within the file.
 */
package cn.com.dalritra.system.err;

import cn.com.dalritra.system.sqlquery.XPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 错误日志文件
 */
public class OperationLogFile {
    /**
     * 错误日志文件名,在XPath.SysPath下
     */
    private static final String ERR_LOG_FILE = "errlog.txt";

    /**
     * 追加错误信息到日志文件,不抛出异常
     *
     * @param msg 错误信息
     */
    public static synchronized void writeErrLog(String msg) {
        Writer writer = null;
        try {
            // The second FileOutputStream argument, true, opens the file for appending, so earlier
            // messages are kept; the file is created if it does not exist.
            writer = new OutputStreamWriter(new FileOutputStream(
                    new File(XPath.SysPath, ERR_LOG_FILE), true), "UTF-8");
            // No line break is added, so the caller must put line breaks in the message; null is
            // logged as the text "null".
            writer.write(msg == null ? "null" : msg);
        } catch (Exception ex) {
            System.err.println("写错误日志失败：" + ex.getMessage());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
