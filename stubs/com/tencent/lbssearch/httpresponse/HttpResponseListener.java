// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T data);

    void onFailure(int errorCode, String errorInfo, Throwable throwable);
}
