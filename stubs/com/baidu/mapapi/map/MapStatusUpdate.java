// Stand-in for Baidu's MapStatusUpdate (map SDK not served): a camera move.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
