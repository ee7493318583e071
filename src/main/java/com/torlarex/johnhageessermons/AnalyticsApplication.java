/*
 * Application subclass that gets the GoogleAnalytics instance at startup and builds one Tracker
 * from global_tracker on first use.
 */
package com.torlarex.johnhageessermons;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application{
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    /**
     * Synchronized, so concurrent first calls create one tracker. It needs onCreate to have set
     * analytics.
     */
    synchronized public Tracker getTracker(){
        if(tracker == null){
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
    }

}
