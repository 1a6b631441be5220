package com.garmetor.huikebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.activity.StartActvity;
import com.garmetor.huikebao.pop.ActionItem;
import com.garmetor.huikebao.server.Server;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its launcher starts it, against the server replacement: the main looper runs
 * until the requests are answered, and each activity the app starts is followed.
 */
public class App {
	public Activity current;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The last intent for another app (a camera, a dialer ...), which nothing here answers. */
	public Intent external;

	/** Starts the server (reseeded) and the app from StartActvity, and follows it until it rests. */
	public static App start() {
		Server.start();
		Server.reset();
		return launch();
	}

	/** Starts the app from StartActvity against the server as it is, and follows it. */
	public static App launch() {
		for (String field : new String[]{"spUser", "spData"}) {
			try {
				Field f = SPUtil.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(null, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		App app = new App();
		app.stack.add(Robolectric.buildActivity(StartActvity.class).setup());
		app.current = app.stack.get(0).get();
		app.settle();
		return app;
	}

	/** Runs the main looper and follows started activities until nothing more happens. */
	public App settle() {
		int quiet = 0;
		for (int i = 0; i < 1000 && quiet < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null && current.isFinishing() && stack.size() > 1) {
				pop();
				quiet = 0;
				continue;
			}
			if (next != null && next.getComponent() == null) {
				external = next;
			} else if (next != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.add(Robolectric.buildActivity(cls, next).setup());
					current = stack.get(stack.size() - 1).get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				quiet = 0;
			} else if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
				quiet = 0;
				pause();
			} else {
				quiet++;
				pause();
			}
		}
		return this;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The view of the current screen's fragment of the given class. */
	public View fragment(Class<?> cls) {
		for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new IllegalArgumentException(cls.getName());
	}

	/** A row of a list, laid out as on a tall screen. */
	public static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1000, 5000);
		return list.getLayoutManager().findViewByPosition(position);
	}

	/** The activity started last and not yet followed, without following it. */
	public static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the app (server reseeded) and logs in as the seeded user through GuideActivity and LoginActivity. */
	public static App loggedIn() {
		return logIn(start());
	}

	/** The same against the server's state as a test has set it. */
	public static App loggedInToCurrentServer() {
		return logIn(launch());
	}

	private static App logIn(App app) {
		return app.click(R.id.btn_login).type(R.id.et_phone, "13800138000").type(R.id.et_password, "123456")
				.click(R.id.btn_login);
	}

	/** Logs in to a reseeded server whose user has the first record of a list copied n times more. */
	public static App withCopies(String list, int n) {
		Server.start();
		Server.reset();
		JsonArray records = user().getAsJsonArray(list);
		for (int i = 0; i < n; i++) {
			JsonObject copy = records.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", "copy" + i);
			records.add(copy);
		}
		return loggedInToCurrentServer();
	}

	/** The seeded user as the server replacement holds it. */
	public static JsonObject user() {
		return Server.state().user("id", "1");
	}

	/** Types a pay password on the keypad of the pay-password pop-up. */
	public App typePayPassword(String password) {
		for (char digit : password.toCharArray()) {
			click(popup().findViewById(popup().getResources().getIdentifier("btn_" + digit, "id", "com.garmetor.huikebao")));
		}
		return this;
	}

	/** Opens one of the user's own pages from MainActivity's menu. */
	public App menu(String name) {
		current.findViewById(R.id.tv_mine).performClick();
		ListView list = (ListView) popup().findViewById(R.id.title_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(((ActionItem) list.getAdapter().getItem(i)).mTitle))) {
				list.performItemClick(null, i, i);
				return settle();
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The content of the pop-up window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The dialog shown last that holds the view id. */
	public static Dialog dialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the steps with the server out of reach, as a dropped connection does. */
	public static void unreachable(Runnable steps) {
		String server = Constant.BASE_URL;
		Constant.BASE_URL = "http://127.0.0.1:1/api";
		try {
			steps.run();
		} finally {
			Constant.BASE_URL = server;
		}
	}

	/** Makes the current screen again from its saved state, as a rotation does. */
	public App recreate() {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		current = top.recreate().get();
		return settle();
	}

	/** Pulls a list up past its end, as a finger does. */
	public App pullUp(View view) {
		ViewGroup scroll = (ViewGroup) ((PullToRefreshBase<?>) view).getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
		return settle();
	}

	/** Leaves the current screen for a moment and comes back to it, as a screen on top does. */
	public App pauseAndResume() {
		stack.get(stack.size() - 1).pause().resume();
		return settle();
	}

	/** Leaves the current screen, as Back does, and returns to the one below it. */
	public App back() {
		current.finish();
		return settle();
	}

	/** Drops finished screens from the top, handing a result to the screen that asked for it. */
	private void pop() {
		while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
			Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
			Activity below = stack.get(stack.size() - 1).get();
			try {
				shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			} catch (RuntimeException notAskedFor) {
				// the screen below did not ask for a result
			}
			if (!below.isFinishing()) {
				stack.get(stack.size() - 1).pause().resume();
			}
		}
		current = stack.get(stack.size() - 1).get();
	}

	public App click(View view) {
		view.performClick();
		return settle();
	}

	/** Taps the view of the current screen that shows text. */
	public App tap(String text) {
		View view = find(current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalArgumentException(text);
		}
		return click(view);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public App click(int id) {
		current.findViewById(id).performClick();
		return settle();
	}

	public App type(int id, String text) {
		((EditText) current.findViewById(id)).setText(text);
		return this;
	}

	/** The latest toast's text, or null. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The screen: the activity's name and the texts that show on it. */
	public String screen() {
		StringBuilder sb = new StringBuilder(current.getClass().getSimpleName());
		texts(current.getWindow().getDecorView(), sb);
		String toast = toast();
		if (toast != null) {
			sb.append("\n  toast: ").append(toast);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}
}
