/*
 * Holds one process-wide registry that maps placement ids to the view-class and request-class maps
 * supplied by PlaceStrategy objects. It looks up a request class by placement, request key and ad
 * type.
 */
package com.library.ad.strategy;

import com.library.ad.data.bean.AdType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyRegistry {

    private static volatile StrategyRegistry instance;

    /**
     * 各广告位的视图类配置
     * key 是placeId
     */
    private ConcurrentHashMap viewClassConfigs;

    /**
     * 各广告位的请求配置
     * key 是placeId
     * value 是 requestKey 到 (@AdType int 到请求类) 的映射
     */
    private ConcurrentHashMap requestConfigs;

    private StrategyRegistry() {
        viewClassConfigs = new ConcurrentHashMap();
        requestConfigs = new ConcurrentHashMap();
    }

    public static StrategyRegistry getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (StrategyRegistry.class) {
                if (instance == null) {
                    instance = new StrategyRegistry();
                }
            }
        }
        return instance;
    }

    public void register(PlaceStrategy strategy) {
        if (strategy == null || strategy.placeId() == null) {
            return;
        }
        // Null maps are stored as empty ones because ConcurrentHashMap rejects null values.
        // Registering the same placeId again replaces both entries.
        viewClassConfigs.put(strategy.placeId(), strategy.viewClassConfigMap() != null ? strategy.viewClassConfigMap() : new HashMap<>());
        requestConfigs.put(strategy.placeId(), strategy.requestConfigMap() != null ? strategy.requestConfigMap() : new HashMap<>());
    }

    /**
     * Returns the live map, so changes made through it affect later lookups.
     */
    public ConcurrentHashMap getViewClassConfigs() {
        return viewClassConfigs;
    }

    /**
     * 返回配置的广告类
     */
    public Class getRequestClass(String placeId, String requestKey, @AdType int adType) {
        Map requestMap = getRequestConfigMap(placeId);
        if (requestMap != null) {
            Map requestClassMap = (Map) requestMap.get(requestKey);
            if (requestClassMap != null) {
                // The int adType is boxed to an Integer key, which matches how
                // inflatedRequestConfigMap stores it. A missing entry at any level gives null.
                return (Class) requestClassMap.get(adType);
            }
        }
        return null;
    }


    public Map getRequestConfigMap(String placeId) {
        // ConcurrentHashMap throws NullPointerException for a null key, so a null placeId fails
        // here instead of returning null.
        return (Map) requestConfigs.get(placeId);
    }

    public Map getViewClassConfigMap(String placeId) {
        return (Map) viewClassConfigs.get(placeId);
    }
}
