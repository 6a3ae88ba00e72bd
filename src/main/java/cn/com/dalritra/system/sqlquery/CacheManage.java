/*
 * Keeps a process-wide cache of RTable objects keyed by id, with a size limit near cacheLen. map
 * holds the tables, and ordering lists the keys in insertion order so the oldest can be evicted
 * first. All of this state is static and shared through the synchronized methods. main only tries
 * out the Vector removal that eviction uses.
 */
package cn.com.dalritra.system.sqlquery;

import cn.com.dalritra.system.sqlquery.rquery.RTable;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * <p>Title: 缓存管理</p>
 *
 * <p>Description: </p>
 */
public class CacheManage
{
    private static Vector ordering = new Vector();
    private static HashMap map = new HashMap();
    private static int cacheLen = 80; //缓存条数上限
    public RTable RTable;

    public CacheManage()
    {
    }

    public static synchronized RTable getRTable(String cacheId){

        // An unknown id returns null, as HashMap.get does.
        RTable RTable = (RTable) map.get(cacheId);
        return RTable;
      }

    /**
     * Eviction runs before the add: with 81 keys in ordering, a new put first drops key 0 from
     * both collections, but if map has more than 81 entries the whole cache is cleared. A repeated
     * id replaces its table without adding its key to ordering again.
     */
    public static synchronized void setRTable(String cacheId,RTable table){
    //清除一个数据
    if (ordering.size()> cacheLen )
       if(map.size()>cacheLen+1)
          clear();
       else{
           String key = getKey(0);
           if (!key.equals("")){
              //删除缓存数据
              map.remove(key);
              ordering.remove(0);
         }
    }
    //向缓存中加数据
    if (!map.containsKey(cacheId))
        ordering.addElement(cacheId);
    //添加数据到map中
    map.put(cacheId, table);
}

    //获取缓存ID
    private static String getKey(int which)
    {

        String key = "";
        // getKey is called only when ordering holds more than cacheLen keys, so index 0 exists
        // there.
        if (ordering.elementAt(which) != null) {
            key = (String) ordering.elementAt(which);
        }
        return key;
    }

    /**
     * 清除缓存
     */
    public static synchronized void clear(){

        ordering.clear();
        map.clear();
        map = new HashMap();
        ordering = new Vector();
        System.out.println("清除报表缓存数据");
}

    public static void main(String[] args){

    ordering.addElement("ss1");
    ordering.addElement("ss2");
    ordering.addElement("ss3");
    System.out.println(ordering.size());
    String key="";
    if(ordering.elementAt(0)!=null)
        key=(String)ordering.elementAt(0);
    System.out.println("key1:" + key);
    ordering.remove(0);
    key=(String)ordering.elementAt(0);
    System.out.println("key2:" + key);
    }
}
