package cn.com.dalritra.system.remedyop;

import java.util.UUID;

/**
 * 生成GUID(带"-"),每次调用都不相同
 */
public class Guid {
    /**
     * @param seed 种子文本
     * @param time 时间
     * @return GUID文本
     */
    public static String Get_GUID(String seed, long time) {
        return UUID.randomUUID().toString();
    }
}
