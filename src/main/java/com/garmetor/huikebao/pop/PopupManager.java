/*
 * One shared instance holds the current activity, a view to anchor pop-ups on, and a queue of
 * pending pop-ups. A page sets the activity and view through getInstance(activity, view) and then
 * calls httpGetPopData; a successful reply is split into coupons, replies, gifts and a red packet,
 * each part present is queued as a Runnable, and next() runs the first. The coupon and reply
 * pop-ups call next() when dismissed, so they appear one at a time; clearActivityAndView empties
 * the queue so nothing shows on a page that is gone.
 */
package com.garmetor.huikebao.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.model.LibaoInfoDetailBean;
import com.garmetor.huikebao.model.PopupModel;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.LiBaoUtil;
import com.garmetor.huikebao.utils.RedPaketUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The home page's pop-ups: asks the server (action 4050) what waits for the user and shows it,
 * one after another: new coupons (BirthdayPopWindow), the shop owner's replies
 * (BossMsgPopWindow), a gift pack (LiBaoUtil) and a red packet (RedPaketUtil).
 */
public class PopupManager {
	/**
	 * Created eagerly and shared; each getInstance(activity, view) call replaces the activity and
	 * view it holds.
	 */
	private static PopupManager instance = new PopupManager();
	private Activity activity;
	private View view;
	private final LinkedList<Runnable> queue = new LinkedList<>();

	public static PopupManager getInstance() {
		return instance;
	}

	/**
	 * Overwrites the held activity and view, so the most recent caller's page receives the
	 * pop-ups.
	 */
	public static PopupManager getInstance(Activity activity, View view) {
		instance.activity = activity;
		instance.view = view;
		return instance;
	}

	/**
	 * Clearing the queue as well stops a pending pop-up from running against a page that has left.
	 */
	public void clearActivityAndView() {
		activity = null;
		view = null;
		queue.clear();
	}

	public void httpGetPopData() {
		// Without an activity there is no preferences store to read the user from and nowhere to
		// show anything.
		if (activity == null) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("action", "4050");
		map.put("company_id", "1");
		// User id and token fall back to "1111" when none is stored.
		map.put("user_id", SPUtil.getSPUser(activity).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(activity).getString(SPUtil.token, "1111"));
		// Errors are ignored: no pop-ups are shown and nothing retries.
		HttpRequestUtils.httpRequestData(4050, map, activity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onError(String msg) {
			}

			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// Activity and view are checked again because the page may have been cleared
					// while the request was out.
					if (json.getInt("success") == 1 && activity != null && view != null) {
						show(json.getJSONObject("data"));
					}
				} catch (Exception e) {
					// A malformed reply is only logged, and nothing is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A missing key gives an empty list instead of null, so show() can test isEmpty directly; Gson
	 * decodes the array into the element type the token carries.
	 */
	private <T> ArrayList<T> list(JSONObject data, String key, TypeToken<ArrayList<T>> type) {
		JSONArray array = data.optJSONArray(key);
		return array == null ? new ArrayList<T>() : new Gson().<ArrayList<T>>fromJson(array.toString(), type.getType());
	}

	private void show(JSONObject data) {
		final List<PromotionTiketInfoBean> coupons = list(data, "coupon", new TypeToken<ArrayList<PromotionTiketInfoBean>>() {
		});
		final List<PopupModel.PopupBean> replies = list(data, "boss_msg", new TypeToken<ArrayList<PopupModel.PopupBean>>() {
		});
		final ArrayList<LibaoInfoDetailBean> gifts = list(data, "gift", new TypeToken<ArrayList<LibaoInfoDetailBean>>() {
		});
		final JSONObject redPacket = data.optJSONObject("red_packet");
		// Drops pop-ups left from an earlier reply so a second reply does not stack duplicates.
		queue.clear();
		// Queue order sets display order: coupons, then replies, then gifts, then the red packet.
		if (!coupons.isEmpty()) {
			queue.add(new Runnable() {
				@Override
				public void run() {
					chain(new BirthdayPopWindow(activity, R.layout.pop_birthday, coupons));
				}
			});
		}
		if (!replies.isEmpty()) {
			queue.add(new Runnable() {
				@Override
				public void run() {
					chain(new BossMsgPopWindow(activity, replies));
				}
			});
		}
		if (!gifts.isEmpty()) {
			queue.add(new Runnable() {
				@Override
				public void run() {
					// The click listener is set before the window is built; a tap opens the ticket
					// page with the tapped gift's type.
					LiBaoUtil.setOnItemClickListener(new MyOnItemClickListener() {
						@Override
						public void OnItemClickListener(View v, int position) {
							Intent intent = new Intent(activity, PromotionTicketActivity.class);
							intent.putExtra("type", gifts.get(position).getType());
							activity.startActivity(intent);
						}
					});
					LiBaoUtil.initPopupWindow(activity, gifts, view, activity.getWindow());
				}
			});
		}
		if (redPacket != null) {
			queue.add(new Runnable() {
				@Override
				public void run() {
					RedPaketUtil.initPopupWindow(activity, activity, view, activity.getWindow(), redPacket.optString("msg"),
							redPacket.optString("type"), redPacket.optString("market_type"), redPacket.optString("cash_money"));
				}
			});
		}
		// Runs the first queued pop-up; later ones wait for a dismissal to call next().
		next();
	}

	/** Shows pop and the next pop-up once it is closed. */
	private void chain(BasePopWindow pop) {
		// This dismissal callback is what advances the queue.
		pop.setListener(new BasePopWindow.CallBackListener() {
			@Override
			public void onDismiss(String tag) {
				next();
			}
		});
		pop.showAtLocation(view, android.view.Gravity.CENTER, 0, 0);
	}

	private void next() {
		// Stops when the queue is empty, the page was cleared, or the activity is finishing; poll
		// removes the entry it runs.
		if (!queue.isEmpty() && activity != null && !activity.isFinishing()) {
			queue.poll().run();
		}
	}
}
