package com.dorrirel.livecallscreen.json;

import android.content.Context;

import com.b.a.a.n;
import com.b.a.o;

public class MySingleton {
    private static MySingleton mInstance;
    private static Context mCtx;
    private o mRequestQueue;
    private MySingleton(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }
    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }
    private o getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is created once, from the application context of the first caller's
            // context.
            mRequestQueue = n.a(mCtx
                    .getApplicationContext());
        }
        return mRequestQueue;
    }
    public <T> void addToRequestQueue(com.b.a.n<T> req) {
        getRequestQueue().a(req);
    }
}
