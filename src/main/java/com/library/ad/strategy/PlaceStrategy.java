/*
 * Abstract per-placement configuration that supplies a placement id, a view-class map and a
 * request-class map. It also offers a helper for building the nested request map.
 */
package com.library.ad.strategy;

import com.library.ad.core.AdRequest2;
import com.library.ad.data.bean.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告位管理策略的抽象类
 */

public abstract class PlaceStrategy {
    /**
     * 广告位的ID
     */
    protected abstract String placeId();

    /**
     * 返回视图类的配置关系
     */
    protected abstract Map viewClassConfigMap();

    /**
     * 广告请求的配置
     */
    protected abstract Map requestConfigMap();

    /**
     * 将配置的数据补充在内
     */
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> inflatedRequestConfigMap(Map<String, Map<Integer, Class<? extends AdRequest2>>> configMap, String key, @AdType int adType, Class<? extends AdRequest2> clazz) {
        // A null map is replaced by a new one, so callers can start from null and chain calls,
        // keeping the returned map each time.
        if (configMap == null) configMap = new HashMap<>();
        Map<Integer, Class<? extends AdRequest2>> requestKeyConfigMap = configMap.get(key);
        if (requestKeyConfigMap == null) {
            requestKeyConfigMap = new HashMap<>();
            configMap.put(key, requestKeyConfigMap);
        }
        // A second call with the same key and adType overwrites the class stored earlier.
        requestKeyConfigMap.put(adType, clazz);
        return configMap;
    }

}
