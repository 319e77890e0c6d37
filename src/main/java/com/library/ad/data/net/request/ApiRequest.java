/*
 * Base class for request objects that build their endpoint by appending a path and an action to
 * one of two hosts, with the host chosen by the debug flag.
 */
package com.library.ad.data.net.request;

import com.google.gson.annotations.Until;
import com.library.ad.AdBanner;

public abstract class ApiRequest {

    /**
     * 路径
     */
    @Until(1d)
    protected String path;
    /**
     * 行为
     */
    @Until(1d)
    protected String action;


    public ApiRequest(String path, String action) {
        this.action = action;
        this.path = path;
    }

    public boolean isZip() {
        return false;
    }

    /**
     * Equality and hashCode both depend only on the runtime class name, so two requests of the
     * same subclass are equal even when their path, action or other fields differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof ApiRequest) {
            return this.getClass().getName().equals(obj.getClass().getName());
        }
        return false;
    }

    public String getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        // Path and action are joined with no separator, so the "adLog/" path and empty action in
        // LogReportReq give "adLog/".
        String urlSub = getPath() + getAction();

        // When AdBanner.isDebug() is true, the plain HTTP host is used instead of the HTTPS one.
        if (AdBanner.isDebug()) {
            return "http://203.0.113.10:9212/ad_platform/" + urlSub;
        } else {
            return "https://ads.example/ad_platform/" + urlSub;
        }
    }

    @Override
    public int hashCode() {
        return this.getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + Integer.toHexString(hashCode());
    }
}
