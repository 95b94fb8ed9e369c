// Stand-in for the Baidu map SDK's overlay description handed to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
