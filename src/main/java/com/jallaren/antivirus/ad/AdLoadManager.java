/*
 * Holds one shared instance that creates, loads and tears down a Facebook native ad factory and an
 * AdMob factory. Callers run initAd first, which builds fresh factories, then loadAd to start
 * requests. Listeners set later reach only factories that already exist. UI lifecycle callbacks
 * are forwarded only to the AdMob factory. onDestroy detaches listeners and drops both factories,
 * so a later initAd starts clean.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;

import com.jallaren.antivirus.ad.admob.AdmobAdMoreFactory;
import com.jallaren.antivirus.ad.admob.AdmobLoadListener;

public class AdLoadManager implements UILifeHelper {

    private AdmobAdMoreFactory mAdmobAdMoreFactory;

    private AdmobLoadListener mAdmobLoadListener;

    private FaceBookAdMoreFactory mFaceBookAdMoreFactory;

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static AdLoadManager admanager;

    public static synchronized AdLoadManager getInstance() {
        if (admanager == null) {
            admanager = new AdLoadManager();
        }
        return admanager;
    }

    private AdLoadManager() {

    }

    /**
     * init ad
     */
    public void initAd(Context context) {
        resetManager();
        initAdmobAd(context);
        initFacebook(context);
    }

    /**
     * set admob ad load listener
     */
    public void setAdmobLoadListener(AdmobLoadListener listener) {
        // This listener is copied into the AdMob factory only during initAd, so it must be set
        // before initAd to take effect on that factory.
        mAdmobLoadListener = listener;
    }

    private void initAdmobAd(Context context) {
        mAdmobAdMoreFactory = new AdmobAdMoreFactory(context);
        mAdmobAdMoreFactory.initAdView();
        if (mAdmobLoadListener != null) {
            mAdmobAdMoreFactory.setAdmobLoadListener(mAdmobLoadListener);
        }
    }

    private void initFacebook(Context context) {
        mFaceBookAdMoreFactory = new FaceBookAdMoreFactory(context);
        mFaceBookAdMoreFactory.initAdView();
    }

    /**
     * load ads in order: facebook, admob
     */
    public void loadAd() {

        // Each factory is null until initAd runs, so calling loadAd earlier does nothing.
        if (mFaceBookAdMoreFactory != null) {
            mFaceBookAdMoreFactory.loadAds();
        }
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.requestAd(true, true);
        }
    }

    /**
     * This has no effect before initAd, because the Facebook factory does not exist yet. initAd
     * also replaces the factory, so the listener must be set again after each init.
     */
    public void setFBRequestListener(AdRequestListener listener) {
        if (mFaceBookAdMoreFactory != null) {
            mFaceBookAdMoreFactory.setRequestListener(listener);
        }
    }


    /**
     * This only clears the references; unlike onDestroy, it calls no cleanup on the old factories.
     */
    public void resetManager() {
        mFaceBookAdMoreFactory = null;
        mAdmobAdMoreFactory = null;
    }

    @Override
    public void onResume() {
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.onPause();
        }
    }

    @Override
    public void onStart() {
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // release resources
        mAdmobLoadListener = null;
        if (mFaceBookAdMoreFactory != null) {
            mFaceBookAdMoreFactory.clearResources();
            mFaceBookAdMoreFactory.setRequestListener(null);
            mFaceBookAdMoreFactory = null;
        }
        if (mAdmobAdMoreFactory != null) {
            mAdmobAdMoreFactory.setAdmobLoadListener(null);
            mAdmobAdMoreFactory.onDestroy();
            mAdmobAdMoreFactory = null;
        }
    }
}
