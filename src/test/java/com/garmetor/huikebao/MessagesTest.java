package com.garmetor.huikebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garmetor.huikebao.activity.CommentActivity;
import com.garmetor.huikebao.activity.CommentDetailActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity1;
import com.garmetor.huikebao.activity.NotificationHtmlShowActivity;
import com.garmetor.huikebao.fragment.SystemMessageFrag;
import com.garmetor.huikebao.server.Server;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private static JsonObject user() {
		return Server.state().user("id", "1");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void longPress(App app, ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		app.click(App.dialog().findViewById(R.id.buttonRight));
	}

	@Test
	public void theMessageCenterListsEachKindAndItsMessagesWhichAreDeletedAndOpen() {
		App app = App.loggedIn().menu("消息中心");
		RecyclerView kinds = (RecyclerView) app.fragment(SystemMessageFrag.class).findViewById(R.id.mRecyclerView);
		assertEquals(3, kinds.getAdapter().getItemCount());
		app.click(App.row(kinds, 0));
		assertEquals(MsgDetailActivity.class, app.current.getClass());
		ListView messages = (ListView) app.current.findViewById(R.id.listview);
		assertEquals(2, messages.getCount());
		longPress(app, messages, 1);
		assertEquals(1, messages.getCount());
		assertEquals(4, user().getAsJsonArray("messages").size());
		app.back();
		app.click(App.row(kinds, 2));
		assertEquals(MsgDetailActivity1.class, app.current.getClass());
		((ListView) app.current.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		app.settle();
		assertEquals(CommentDetailActivity.class, app.current.getClass());
		assertEquals("菜品很好", text(app.current.getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void notificationsAreReadOnOpeningAllAtOnceAndDeleted() {
		App app = App.loggedIn().menu("我的通知");
		ListView notices = (ListView) app.current.findViewById(R.id.listview);
		assertEquals(2, notices.getCount());
		notices.performItemClick(null, 0, 0);
		app.settle();
		assertEquals(NotificationHtmlShowActivity.class, app.current.getClass());
		assertEquals(1, user().getAsJsonArray("read_notices").size());
		app.back().click(R.id.iv_right);
		((ListView) App.popup().findViewById(R.id.title_list)).performItemClick(null, 0, 0);
		app.settle();
		assertEquals(2, user().getAsJsonArray("read_notices").size());
		longPress(app, notices, 1);
		assertEquals(1, notices.getCount());
		assertEquals("1", user().getAsJsonArray("deleted_notices").get(0).getAsString());
	}

	@Test
	public void aPaidOrderIsCommentedOnWithAScoreAndTheCommentThenListed() {
		App app = App.loggedIn().menu("我的评价");
		ListView waiting = (ListView) app.current.findViewById(R.id.listview1);
		assertEquals(1, waiting.getCount());
		app.click(row(waiting, 0).findViewById(R.id.tv_comment));
		assertEquals(CommentActivity.class, app.current.getClass());
		app.type(R.id.et_content, "服务周到").click(R.id.btn_send);
		assertEquals("请给本次消费打分", App.toast());
		((RatingBar) app.current.findViewById(R.id.rb_comment)).setRating(4);
		app.click(R.id.btn_send);
		assertEquals("评价成功", App.toast());
		JsonArray comments = user().getAsJsonArray("comments");
		assertEquals("4", comments.get(1).getAsJsonObject().get("total_score").getAsString());
		assertEquals(0, waiting.getCount());
		app.click(R.id.rl_yi_comment);
		assertTrue(((ListView) app.current.findViewById(R.id.listview2)).getCount() == 2);
	}
}
