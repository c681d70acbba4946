/* Stand-in for the Baidu map SDK (not available here): a change of the map's centre; nothing is drawn to move. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
