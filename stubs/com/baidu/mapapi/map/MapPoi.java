// Stand-in for Baidu's MapPoi (map SDK not served): a tapped place; the blank map reports none.
package com.baidu.mapapi.map;

public class MapPoi {
}
