package cn.com.dalritra.system.err;

/**
 * 错误信息操作模块
 */
public class ErrOperation {
    /**
     * Holds no state, and setErrMessage ignores all four of its arguments, so calling it has no
     * effect.
     */
    public ErrOperation() {
    }

    /**
     * 接收代码内错误信息（当前不做任何处理）
     *
     * @param className  字符串,错误所在类代表名称
     * @param method     字符串,方法名称
     * @param msg        字符串,错误提示文字
     * @param errMessage 字符串,错误提示描述中文
     */
    public void setErrMessage(String className, String method, String msg,
                              String errMessage) {
    }
}
