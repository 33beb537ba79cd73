// Stand-in for the QCrash crash library (not served by any registry here): its init parameters.
package com.ellaria.qrash;

public class InitParams {
    boolean openJavaCrash;
    ExceptionHandler exceptionHandler;

    public void setOpenJavaCrash(boolean openJavaCrash) {
        this.openJavaCrash = openJavaCrash;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public interface ExceptionHandler {
        void onException(Thread thread, Throwable ex);
    }
}
