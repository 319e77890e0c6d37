// Stand-in for the app-encyclopedia ("baike") client library's model com.easyx.baike.model.AppBaiKeInfo:
// the facts its server returns about one app. Only the getters the app calls.
package com.easyx.baike.model;

import java.io.Serializable;
import java.util.List;

public class AppBaiKeInfo implements Serializable {

    private List<Label> labels;
    private double rate;
    private int official;
    private int latest;

    public List<Label> getLabels() {
        return labels;
    }

    public double getRate() {
        return rate;
    }

    public int getOfficial() {
        return official;
    }

    public int getLatest() {
        return latest;
    }
}
