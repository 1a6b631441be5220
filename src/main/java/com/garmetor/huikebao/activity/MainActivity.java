/*
 * Builds a four-page ViewPager of fragments driven by a RadioGroup of tabs, plus a popup menu
 * whose entries open the user's own pages. It also creates a Baidu LocationClient with the bd09ll
 * coordinate type but doesn't start it. The static mainActivity field lets other classes reach
 * this instance, its mLocClient and postPushData. The client is stopped in onDestroy.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.MallFrag;
import com.garmetor.huikebao.fragment.PayOrderFrag;
import com.garmetor.huikebao.fragment.ShopFrag;
import com.garmetor.huikebao.fragment.order.OrderFragmentPagerAdapter;
import com.garmetor.huikebao.pop.ActionItem;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SystemDataUtil;
import com.garmetor.huikebao.utils.TitlePopup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the home page, the shops, the points mall and paying the bill (买单) as tabs, and the menu of the
 * user's own pages. It runs the location client that the shops page starts and stops; each fix
 * goes to LocationUtils and, as a Bundle, on EventBus.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Set to the newest instance in each onCreate.
	 */
	public static MainActivity mainActivity;
	public LocationClient mLocClient;
	private ViewPager viewPager;
	private RadioGroup rg_tab;
	private TitlePopup titlePopup;
	private PayOrderFrag payOrderFrag;
	/**
	 * MENU and PAGES are parallel arrays: the popup item at position i opens PAGES[i], so both
	 * must keep the same order and length.
	 */
	private static final String[] MENU = {"个人资料", "我的订单", "消息中心", "我的通知", "我的评价", "我的留言", "设置"};
	private static final Class<?>[] PAGES = {UpdateInfoActivity.class, MyOrderActivity.class, MessageCenterActivity.class,
			MyNotificationActivity.class, MyComment1Activity.class, MyCommentActivity.class, SettingActivity.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(LocationUtils.getInstance());
		// This listener is registered second, after LocationUtils' singleton, and turns each fix
		// into a Bundle with keys mLatitude and mLongitude. Subscribers receive it as a plain
		// Bundle event.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Bundle bundle = new Bundle();
				bundle.putDouble("mLatitude", location.getLatitude());
				bundle.putDouble("mLongitude", location.getLongitude());
				EventBus.getDefault().post(bundle);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		// bd09ll asks Baidu's client for its own latitude/longitude coordinate system, so the
		// posted values are in that system.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		findId();
		setListener();
		// giftCoupon is an optional message from the launching Intent and is shown once as a
		// toast.
		String giftCoupon = getIntent().getStringExtra("giftCoupon");
		if (JudgeValueUtil.isTrue(giftCoupon)) {
			showToast(giftCoupon);
		}
	}

	@Override
	protected void setTitle() {
	}

	@Override
	protected void findId() {
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new HomePage1Frag());
		fragments.add(new ShopFrag());
		fragments.add(new MallFrag());
		payOrderFrag = new PayOrderFrag();
		fragments.add(payOrderFrag);
		viewPager.setAdapter(new OrderFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// The offscreen limit equals the page count, so all four fragments stay alive while the
		// user switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (String name : MENU) {
			titlePopup.addAction(new ActionItem(this, name));
		}
	}

	@Override
	protected void setListener() {
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's position among the RadioGroup's children is used as the
				// page index. The buttons' order in the layout must therefore match the fragments'
				// order. Passing false switches pages without the scroll animation.
				viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
				// The pay fragment was created once and stays alive, so its bill is reloaded each
				// time its tab is selected.
				if (checkedId == R.id.rb_pay) {
					payOrderFrag.updateInfo();
				}
			}
		});
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				startActivity(new Intent(MainActivity.this, PAGES[position]));
			}
		});
	}

	/** The menu of the user's own pages, under the button at the top right. */
	public void onRight(View view) {
		titlePopup.show(view);
	}

	/** Tells the server the push registration id, when the push service gave one. */
	public void postPushData() {
		String pushId = SystemDataUtil.getdeviceNum(this);
		if (JudgeValueUtil.isTrue(pushId)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4009");
			map.put("company_id", "1");
			map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
			map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
			map.put("push_id", pushId);
			// No progress dialog is passed, and handleMsg ignores every reply, so the result of
			// action 4009 doesn't change the screen.
			getData(4009, map, null);
		}
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the screen is torn down, whichever code started the
		// client.
		mLocClient.stop();
		super.onDestroy();
	}
}
