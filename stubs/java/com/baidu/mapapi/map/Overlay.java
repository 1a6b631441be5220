// Stand-in for Baidu's map SDK (not served): a thing laid on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
