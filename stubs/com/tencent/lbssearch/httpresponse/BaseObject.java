// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
