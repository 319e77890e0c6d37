package com.jallaren.antivirus.ad;

/**
 * Outcome of a direct native ad request made by the ad factories.
 */
public interface AdRequestListener {

    void onLoad();

    void onFail();

    void onSuccess();
}
