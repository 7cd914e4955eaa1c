/*
 * Application subclass that stores itself in a static field on creation, so screens reach one
 * lazily built Volley RequestQueue through getInstance().addToRequestQueue. It also holds
 * build-time and server constants shared by the screens. Both static accessors rely on onCreate
 * having run first, since mInstance is null before that.
 */
package com.galrenex.survivor2018;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    public static final String FLAV = BuildConfig.FLAVOR;
    public static final int SEASON = BuildConfig.SEASON;
    public static final boolean USE_LOGOS = BuildConfig.USE_LOGOS;
    /**
     * True only for flavors whose name ends in "PRO".
     */
    public static final boolean PROVER = FLAV.endsWith("PRO");
    public static final boolean GDPR = true;
    public static final boolean PREDICTOR_AVAIL = true;

    // In-app product ids
    public static final String PREDICTOR_SUB = "predictor_sub";
    public static final String DISABLE_ADS = "disable_ads";

    public static final String PRO_APP_NAME = BuildConfig.APPLICATION_ID + "pro";
    public static final String IOSAPPID = "id0000000000";

    // The league server; the system property survivor.host points the app at another one
    public static final String HOST = System.getProperty("survivor.host", "http://127.0.0.1:8080");
    /**
     * Built from HOST when the class loads, so setting the property later changes neither value.
     */
    public static final String PRIVACY_URL = HOST + "/privacy.php";

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use from the application context rather than an activity, so the
            // queue outlives any single screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
