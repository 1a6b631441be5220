// Stand-in for Baidu's location SDK (a device) (not served; a map, location or search service): hears fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
