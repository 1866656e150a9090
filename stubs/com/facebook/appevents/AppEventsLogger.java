// Stand-in for Facebook's app events logger (served only with unserved packages): writes each event and its bundle to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Facebook's logger uploads events; this only logs.
        Log.i("AppEventsLogger", eventName + " " + parameters);
    }
}
