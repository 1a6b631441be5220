// Stand-in for Baidu's search SDK (not served): the small place list that its geocoder and place search answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
	private static final String[][] DATA = {
			// name, address, province, city, phone, latitude, longitude
			{"西湖文化广场", "中山北路581号", "浙江省", "杭州市", "0571-85000001", "30.2773", "120.1640"},
			{"武林广场", "武林广场1号", "浙江省", "杭州市", "0571-85000002", "30.2720", "120.1620"},
			{"湖滨银泰", "东坡路7号", "浙江省", "杭州市", "0571-85000003", "30.2590", "120.1640"},
			{"杭州东站", "天城路1号", "浙江省", "杭州市", "0571-85000004", "30.2910", "120.2130"},
			{"天安门广场", "东长安街", "北京市", "北京市", "010-65000001", "39.9055", "116.3976"},
			{"王府井百货", "王府井大街255号", "北京市", "北京市", "010-65000002", "39.9140", "116.4110"},
			{"人民广场", "人民大道", "上海市", "上海市", "021-63000001", "31.2304", "121.4737"},
	};
	public static final List<PoiInfo> ALL = new ArrayList<>();

	static {
		for (int i = 0; i < DATA.length; i++) {
			String[] d = DATA[i];
			PoiInfo info = new PoiInfo();
			info.uid = "poi" + i;
			info.name = d[0];
			info.address = d[1];
			info.province = d[2];
			info.city = d[3];
			info.phoneNum = d[4];
			info.postCode = "";
			info.location = new LatLng(Double.parseDouble(d[5]), Double.parseDouble(d[6]));
			ALL.add(info);
		}
	}

	/** The places of the nearest one's city, nearest first. */
	public static List<PoiInfo> near(final LatLng point) {
		List<PoiInfo> list = new ArrayList<>(ALL);
		Collections.sort(list, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
			}
		});
		List<PoiInfo> near = new ArrayList<>();
		for (PoiInfo info : list) {
			if (info.city.equals(list.get(0).city)) {
				near.add(info);
			}
		}
		return near;
	}

	/** The places of a city whose name or address holds the keyword. */
	public static List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<>();
		for (PoiInfo info : ALL) {
			if ((city == null || info.city.startsWith(city) || city.startsWith(info.city))
					&& (info.name.contains(keyword) || info.address.contains(keyword))) {
				found.add(info);
			}
		}
		return found;
	}
}
