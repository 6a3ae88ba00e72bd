/*
 * Declares a class that has only a no-argument constructor and no fields.
 */
package cn.com.dalritra.system.message;

public class WFMessageServices {
    /**
     * 构造函数
     */
    public WFMessageServices() {
    }
}
