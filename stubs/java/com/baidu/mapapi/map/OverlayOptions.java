// Stand-in for Baidu's map SDK (not served): what can be laid on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
