/*
 * Holds one Volley request queue for the application, built on the application context so that no
 * activity is kept alive by it.
 */
package com.example.adminschool;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingleton {
    private static MySingleton instance;
    private final RequestQueue requestQueue;
    private final Context context;

    private MySingleton(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public static synchronized MySingleton getInstance(Context context) {
        // A new instance is made only on first use or when the caller's application context
        // differs from the stored one; synchronized stops two threads from building it at once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
