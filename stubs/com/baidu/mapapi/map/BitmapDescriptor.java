// Stand-in for Baidu's BitmapDescriptor (map SDK not served): a marker icon; the blank map draws none.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
