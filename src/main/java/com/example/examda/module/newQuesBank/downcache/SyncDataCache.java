/*
 * Process-wide holder for pending offline-sync data. It keeps a map from md5 to field-value maps,
 * plus a list of ids in insertion order.
 */
package com.example.examda.module.newQuesBank.downcache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线数据同步缓存
 */
public class SyncDataCache {

    //存储数据Map集合
    private Map<String,Map<String,String>> dataMap;
    //存储顺序队列
    private List<String> md5Queue;

    private static SyncDataCache syncDataCache = null;

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static SyncDataCache getSyncDataCache(){
        if( syncDataCache == null )
            syncDataCache = new SyncDataCache();

        return syncDataCache;
    }

    /**
     * 获取考试Md5队列
     * @return
     */
    public List<String> getMd5Queue() {
        return md5Queue;
    }

    /**
     * 设置考试Md5队列
     * @param md5Queue
     */
    public void setMd5Queue(List<String> md5Queue) {
        this.md5Queue = md5Queue;
    }

    /**
     * Both collections start null and are created on the first add, so the getters return null
     * until something has been added or set.
     */
    public void addMd5Queue(String id){
        if( md5Queue == null ){
            this.md5Queue = new ArrayList<String>();
        }
        this.md5Queue.add(id);
    }

    /**
     * 获取数据
     * @return
     */
    public Map<String, Map<String, String>> getDataMap() {
        return dataMap;
    }

    public void addDataMap(String md5,Map<String,String> map){
        if( dataMap == null ){
            this.dataMap = new HashMap<String,Map<String,String>>();
        }
        this.dataMap.put(md5,map);
    }

}
