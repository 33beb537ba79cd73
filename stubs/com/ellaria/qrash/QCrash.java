// Stand-in for the QCrash crash library (not served by any registry here): Java crash capture only.
package com.ellaria.qrash;

import android.app.Application;

public final class QCrash {
    private QCrash() {
    }

    /**
     * With Java crash capture on, an uncaught exception goes to the params' handler and then to
     * the handler that was installed before; with it off nothing changes.
     */
    public static void init(Application application, InitParams params) {
        if (!params.openJavaCrash) return;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final InitParams.ExceptionHandler handler = params.exceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            try {
                if (handler != null) handler.onException(thread, ex);
            } finally {
                if (previous != null) previous.uncaughtException(thread, ex);
            }
        });
    }
}
