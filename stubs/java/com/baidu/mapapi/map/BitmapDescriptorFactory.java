// Stand-in for Baidu's map SDK (not served; a map, location or search service): makes marker pictures.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
