/*
 * Robolectric tests of the shop tab: its ordering and search, calling a shop, its map, and the web
 * pages opened from it. name() lays out the shop RecyclerView and reads a row's name. The tests
 * also call it just for that layout, before reaching a row with findViewByPosition. Outside
 * effects are observed through Robolectric shadows and the App's recorded external intent. The
 * last test also fetches a page straight from the local server and checks the user's points in
 * Server.state().
 */
package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.MapActivity;
import com.garmetor.huikebao.fragment.ShopFrag;
import com.garmetor.huikebao.server.Server;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private static String name(RecyclerView list, int position) {
		// findViewByPosition returns only laid-out children, so the list is first measured and
		// laid out at 1000 by 5000.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_shop_name)).getText().toString();
	}

	@Test
	public void shopsAreSortedByDistanceFilteredByAddressOrNameAndCalled() {
		App app = App.loggedIn().click(R.id.rb_shop);
		View shops = app.fragment(ShopFrag.class);
		RecyclerView list = (RecyclerView) shops.findViewById(R.id.mRecyclerView);
		assertEquals(3, list.getAdapter().getItemCount());
		// The three shops come in this order: 武林, 西湖, 王府井.
		assertEquals("惠客宝武林店", name(list, 0));
		assertEquals("惠客宝西湖店", name(list, 1));
		assertEquals("惠客宝王府井店", name(list, 2));
		((EditText) shops.findViewById(R.id.et_search)).setText("北京");
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("惠客宝王府井店", name(list, 0));
		((EditText) shops.findViewById(R.id.et_search)).setText("惠客宝");
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("惠客宝武林店", name(list, 0));
		((EditText) shops.findViewById(R.id.et_search)).setText("北京");
		// The 王府井 shop has no phone, so calling it shows "暂无联系电话".
		app.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_phone));
		assertEquals("暂无联系电话", App.toast());
		// Once READ_PHONE_STATE is granted, the 西湖 shop's phone starts a dial intent for its
		// number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		((EditText) shops.findViewById(R.id.et_search)).setText("西湖");
		// Called only to lay out the filtered list.
		name(list, 0);
		app.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_phone));
		assertEquals(Intent.ACTION_DIAL, app.external.getAction());
		assertEquals("tel:0571-88880001", app.external.getDataString());
	}

	@Test
	public void aShopsMapMarksItAndHandsOffToNoMapApp() {
		App app = App.loggedIn().click(R.id.rb_shop);
		RecyclerView list = (RecyclerView) app.fragment(ShopFrag.class).findViewById(R.id.mRecyclerView);
		name(list, 0);
		app.click(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_address));
		assertEquals(MapActivity.class, app.current.getClass());
		MapView map = (MapView) app.current.findViewById(R.id.bmapView);
		// The map is centred within 0.01 degrees of latitude 30.272.
		assertEquals(30.272, map.getMap().getMapStatus().target.latitude, 0.01);
		// With no map app installed, 导航 shows "没有可用地图客户端". After a Baidu Map package is installed,
		// it opens a popup with one option shown and the other gone.
		app.tap("导航");
		assertEquals("没有可用地图客户端", App.toast());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(app.current.getPackageManager()).installPackage(baidu);
		app.tap("导航");
		assertEquals(View.VISIBLE, App.popup().findViewById(R.id.item_popupwindows_camera).getVisibility());
		assertEquals(View.GONE, App.popup().findViewById(R.id.item_popupwindows_Photo).getVisibility());
	}

	@Test
	public void pagesLoadFromTheServerAndASharedAdEarnsPoints() throws Exception {
		App app = App.loggedIn().click(R.id.rb_shop);
		RecyclerView list = (RecyclerView) app.fragment(ShopFrag.class).findViewById(R.id.mRecyclerView);
		name(list, 0);
		app.click(list.getLayoutManager().findViewByPosition(0));
		assertEquals(HtmlShowActivity.class, app.current.getClass());
		String url = shadowOf((WebView) app.current.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8099/h5/store_details_url?id=2", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("store_details_url"));
		}

		// The ad screen is built directly with its URL and mId extras. It replaces app.current so
		// that settle() and the checks act on it.
		Intent ad = new Intent(app.current, HtmlShow1Activity.class).putExtra("HTML_URL", "http://127.0.0.1:8099/h5/ad1").putExtra("mId", "1");
		app.current = Robolectric.buildActivity(HtmlShow1Activity.class, ad).setup().get();
		WebView web = (WebView) app.current.findViewById(R.id.webview);
		// Handing the weibo share URL to the web view client credits ten points to user 1 on the
		// server, raising them from 500 to 510.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://share/?type=weibo");
		app.settle();
		assertEquals("510", Server.state().user("id", "1").get("integral").getAsString());
	}
}
