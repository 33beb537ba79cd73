package com.calrero.flutter_swift_xcr_map.map.utils;

/**
 * Method ids each controller of the map view handles.
 */
public class Const {
    public static final String[] METHOD_ID_LIST_FOR_MAP = {
        "map#waitForMap", "camera#move", "map#update", "map#clearDisk"
    };

    public static final String[] METHOD_ID_LIST_FOR_MARKER = {"markers#update"};
}
