// Stand-in for Baidu's map SDK (not served; a map, location or search service): a change of the map's status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
