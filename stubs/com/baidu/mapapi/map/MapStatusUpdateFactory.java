// Stand-in for Baidu's MapStatusUpdateFactory (map SDK not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngZoom(LatLng point, float zoom) {
        return new MapStatusUpdate();
    }
}
