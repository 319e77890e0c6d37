/*
 * Turns a placement config into a strategy object by choosing a class from the config's model
 * number, then copies two more settings onto it.
 */
package com.library.ad.strategy;

import com.library.ad.data.bean.PlaceConfig;

import v4.BaseStrategy;
import v4.DefaultStrategy;
import v4.ModelFiveStrategy;
import v4.ModelFourStrategy;
import v4.ModelOneStrategy;
import v4.ModelSixStrategy;
import v4.ModelThreeStrategy;

public abstract class StrategyFactory {
    public static BaseStrategy createStrategy(PlaceConfig placeApiBean) {
        BaseStrategy strategy;
        if (placeApiBean != null && placeApiBean.adList != null) {
            // Models 1, 3, 4, 5 and 6 each get their own class; model 2 and any other number, such
            // as 0 or 7, get DefaultStrategy.
            switch (placeApiBean.model) {
                case 4:
                    strategy = new ModelFourStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                case 6:
                    strategy = new ModelSixStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                case 2:
                    strategy = new DefaultStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                case 5:
                    strategy = new ModelFiveStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                case 3:
                    strategy = new ModelThreeStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                case 1:
                    strategy = new ModelOneStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
                default:
                    strategy = new DefaultStrategy(placeApiBean.placeId, placeApiBean.adList);
                    break;
            }
        } else {
            // With no config, or a config with no ad list, the strategy still gets the placement
            // id when a config exists, but it gets a null ad list.
            strategy = new DefaultStrategy(placeApiBean != null ? placeApiBean.placeId : null, null);
        }
        // This also runs when adList was null, so adSyId and testType are set for every non-null
        // config.
        if (placeApiBean != null) {
            strategy.setAdSyId(placeApiBean.adSyId);
            strategy.setTestType(placeApiBean.testType);
        }

        return strategy;
    }
}
