/*
 * Shares one Volley request queue across the app: getInstance lazily builds the single instance on
 * its first call, the constructor creates the queue, and addToRequestQueue hands each request to
 * that queue.
 */
package com.dorrirel.livecallscreen.json;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton mInstance;
    /**
     * Static and set by the constructor; it is read only when the queue is built.
     */
    private static Context mCtx;
    private RequestQueue mRequestQueue;
    private MySingleton(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }
    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built on the application context, so it is tied to the app's lifetime
            // rather than to the caller's context.
            mRequestQueue = Volley.newRequestQueue(mCtx
                    .getApplicationContext());
        }
        return mRequestQueue;
    }
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
