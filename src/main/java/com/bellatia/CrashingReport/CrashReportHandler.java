package com.bellatia.CrashingReport;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Installed by the screens as the default uncaught-exception handler: logs the crash with the
 * screen's name and passes it on to the handler that was in place before.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final String screenName;

    public CrashReportHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    public CrashReportHandler(Context context, String screenName) {
        this.screenName = screenName;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReportHandler", screenName + " crashed on thread " + thread.getName(), throwable);
        Crashlytics.logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
