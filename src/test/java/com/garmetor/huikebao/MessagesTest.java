/*
 * Robolectric tests that drive the message screens as a logged-in user, checking both what the
 * lists show and what the server-side user record holds afterwards, read through user(). Each test
 * starts from App, opens a menu entry or a home grid cell, then clicks, types and confirms
 * dialogs, calling settle() before checking the outcome of item clicks. The three helpers read a
 * TextView's text, build one list row, and delete a row by long press. Deletions, replies,
 * comments and recordings are checked against the JSON arrays messages, read_notices,
 * deleted_notices, comments and leave_messages.
 */
package com.garmetor.huikebao;

import static com.garmetor.huikebao.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garmetor.huikebao.activity.CommentActivity;
import com.garmetor.huikebao.activity.CommentDetailActivity;
import com.garmetor.huikebao.activity.ImageBrowserActivity;
import com.garmetor.huikebao.activity.MessageRecordActivity;
import com.garmetor.huikebao.activity.MsgDetailActivity1;
import com.garmetor.huikebao.activity.MsgDetailActivity;
import com.garmetor.huikebao.activity.NotificationHtmlShowActivity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.SystemMessageFrag;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.server.Server;
import com.garmetor.huikebao.utils.AudioRecoderUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Passes null as the recycled view. A test that types into a row and then presses its button
	 * should therefore keep one returned row rather than call this twice, as the reply test does.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Calls the long-click listener directly, with a null view and the position as both position
	 * and id, then presses the right button of the dialog it opens; the tests expect that press to
	 * delete the row.
	 */
	private static void longPress(App app, ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		app.click(App.dialog().findViewById(R.id.buttonRight));
	}

	@Test
	public void theMessageCenterListsEachKindAndItsMessagesWhichAreDeletedAndOpen() {
		// recreate() rebuilds the activity after the menu opens it, and the next line checks that
		// only one fragment is attached after the rebuild.
		App app = App.loggedIn().menu("消息中心").recreate();
		assertEquals(1, ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().size());
		RecyclerView kinds = (RecyclerView) app.fragment(SystemMessageFrag.class).findViewById(R.id.mRecyclerView);
		// There are three message kinds. Row 0 opens a plain message list; row 2 opens a list
		// whose items lead to comment details.
		assertEquals(3, kinds.getAdapter().getItemCount());
		app.click(App.row(kinds, 0));
		assertEquals(MsgDetailActivity.class, app.current.getClass());
		ListView messages = (ListView) app.current.findViewById(R.id.listview);
		assertEquals(2, messages.getCount());
		// Deleting the second of the two messages leaves one in the list and four entries in the
		// user's messages array.
		longPress(app, messages, 1);
		assertEquals(1, messages.getCount());
		assertEquals(4, user().getAsJsonArray("messages").size());
		app.back();
		app.click(App.row(kinds, 2));
		assertEquals(MsgDetailActivity1.class, app.current.getClass());
		((ListView) app.current.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		// Lets the item click start CommentDetailActivity before its class is checked.
		app.settle();
		assertEquals(CommentDetailActivity.class, app.current.getClass());
		assertEquals("菜品很好", text(app.current.getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void notificationsAreReadOnOpeningAllAtOnceAndDeleted() {
		App app = App.loggedIn().menu("我的通知");
		ListView notices = (ListView) app.current.findViewById(R.id.listview);
		assertEquals(2, notices.getCount());
		// Opening the first notice marks it read: read_notices gains its id, and the web view
		// loads noticeDetails with that same id.
		notices.performItemClick(null, 0, 0);
		app.settle();
		assertEquals(NotificationHtmlShowActivity.class, app.current.getClass());
		assertEquals(1, user().getAsJsonArray("read_notices").size());
		assertEquals("http://127.0.0.1:8099/h5/noticeDetails?id=" + user().getAsJsonArray("read_notices").get(0).getAsString(),
				shadowOf((WebView) app.current.findViewById(R.id.webview)).getLastLoadedUrl());
		// The right icon opens a popup whose first entry marks every notice read, bringing
		// read_notices to both ids.
		app.back().click(R.id.iv_right);
		((ListView) App.popup().findViewById(R.id.title_list)).performItemClick(null, 0, 0);
		app.settle();
		assertEquals(2, user().getAsJsonArray("read_notices").size());
		// Deleting row 1 records id "1" as the first entry of deleted_notices.
		longPress(app, notices, 1);
		assertEquals(1, notices.getCount());
		assertEquals("1", user().getAsJsonArray("deleted_notices").get(0).getAsString());
	}

	@Test
	public void aPaidOrderIsCommentedOnWithAScoreAndTheCommentThenListed() {
		App app = App.loggedIn().menu("我的评价");
		ListView waiting = (ListView) app.current.findViewById(R.id.listview1);
		assertEquals(1, waiting.getCount());
		// The only order awaiting a comment has a comment button that opens CommentActivity.
		app.click(row(waiting, 0).findViewById(R.id.tv_comment));
		assertEquals(CommentActivity.class, app.current.getClass());
		// Sending text without a rating is refused with a toast asking for a score, so the rating
		// must be set before the second send.
		app.type(R.id.et_content, "服务周到").click(R.id.btn_send);
		assertEquals("请给本次消费打分", App.toast());
		((RatingBar) app.current.findViewById(R.id.rb_comment)).setRating(4);
		app.click(R.id.btn_send);
		assertEquals("评价成功", App.toast());
		// The new comment sits at index 1, so one comment already existed at index 0. The waiting
		// list then empties and the commented tab shows both.
		JsonArray comments = user().getAsJsonArray("comments");
		assertEquals("4", comments.get(1).getAsJsonObject().get("total_score").getAsString());
		assertEquals(0, waiting.getCount());
		app.click(R.id.rl_yi_comment);
		ListView done = (ListView) app.current.findViewById(R.id.listview2);
		assertEquals(2, done.getCount());
		assertEquals("消费时间:2026-11-02 18:30:00", text(row(done, 0), R.id.tv_time));
	}

	@Test
	public void myMessagesToTheShopsAreAnsweredAndDeleted() {
		App app = App.loggedIn().menu("我的留言");
		assertEquals("我的留言", text(app.current.getWindow().getDecorView(), R.id.txt_title));
		ListView messages = (ListView) app.current.findViewById(R.id.listview);
		// Kept in a variable so the empty send, the typed reply and the second send all act on
		// this one row instance.
		View first = row(messages, 0);
		app.click(first.findViewById(R.id.btn_send));
		// A blank reply is refused with a toast asking for reply content.
		assertEquals("请输入回复内容", App.toast());
		((TextView) first.findViewById(R.id.et_content)).setText("谢谢老板");
		app.click(first.findViewById(R.id.btn_send));
		// The reply becomes the second entry of the first message's reply array, after one
		// existing entry.
		JsonArray replies = user().getAsJsonArray("leave_messages").get(0).getAsJsonObject().getAsJsonArray("reply");
		assertEquals("谢谢老板", replies.get(1).getAsJsonObject().get("content").getAsString());
		// The delete icon followed by the dialog's right button removes the message from both the
		// list and leave_messages.
		app.click(row(messages, 0).findViewById(R.id.iv_delete)).click(App.dialog().findViewById(R.id.buttonRight));
		assertEquals(0, messages.getCount());
		assertEquals(0, user().getAsJsonArray("leave_messages").size());
	}

	@Test
	public void myMessagesPagedOnAreNotRepeatedOnReturn() {
		// Eleven copies plus the seeded message make twelve, and the first page shows ten of them.
		App app = App.withCopies("leave_messages", 11).menu("我的留言");
		ListView messages = (ListView) app.current.findViewById(R.id.listview);
		assertEquals(10, messages.getCount());
		// Pulling up loads the remaining two. Pausing and resuming then reloads from the first
		// page, so the count returns to ten instead of pages being appended again.
		app.pullUp(app.current.findViewById(R.id.scrollview));
		assertEquals(12, messages.getCount());
		app.pauseAndResume();
		assertEquals(10, messages.getCount());
	}

	@Test
	public void messageRecordsShowPicturesAndTheShopsRepliesAndAVoiceMessageIsSent() throws Exception {
		App app = App.loggedIn();
		RecyclerView grid = (RecyclerView) app.fragment(HomePage1Frag.class).findViewById(R.id.id_recyclerview_game);
		// Cell 5 of the home grid opens the message records.
		app.click(grid.getLayoutManager().findViewByPosition(5));
		assertEquals(MessageRecordActivity.class, app.current.getClass());
		ListView records = (ListView) app.current.findViewById(R.id.listview);
		// Each record row nests its own reply list and its own picture grid.
		ListView replies = (ListView) row(records, 0).findViewById(R.id.listview);
		assertEquals("老板:已为您安排靠窗座位", text(row(replies, 0), R.id.tv_text));
		GridView pictures = (GridView) row(records, 0).findViewById(R.id.gridview);
		// Clicking the first picture hands all of the record's picture URLs to the image browser
		// under "urls".
		app.click(pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_pic));
		assertEquals(ImageBrowserActivity.class, app.current.getClass());
		assertEquals(Arrays.asList("http://127.0.0.1:8099/img/pic1.png", "http://127.0.0.1:8099/img/pic2.png"),
				app.current.getIntent().getStringArrayListExtra("urls"));
		app.back();
		// the microphone's recordings, which Robolectric's recorder does not write: an empty one, then three seconds
		for (byte[] sound : new byte[][]{{}, {'#', '!', 'A', 'M', 'R', '\n'}}) {
			app.click(R.id.btn_voice);
			View button = App.popup().findViewById(R.id.audio_record);
			long now = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			// recorder is a private field of the AudioRecoderUtils singleton. It is read by
			// reflection to reach the output path that the shadow recorder was given.
			Field recorder = AudioRecoderUtils.class.getDeclaredField("recorder");
			recorder.setAccessible(true);
			Files.write(new File(shadowOf((MediaRecorder) recorder.get(AudioRecoderUtils.getInstance())).getOutputPath()).toPath(), sound);
			// The main looper is advanced three seconds and the release event is stamped 3000 ms
			// after the press, so the recording lasts three seconds and is shown as 00:03.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			button.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 1, 1, 0));
			app.settle();
			// The empty file fails with "录音失败" and adds no message; only the second pass adds one.
			if (sound.length == 0) {
				assertEquals("录音失败", App.toast());
			}
		}
		// There are two entries: the seeded message plus the voice message. The newest is at index
		// 1 on the server and is row 0 of the records list.
		JsonArray messages = user().getAsJsonArray("leave_messages");
		assertEquals(2, messages.size());
		String audio = messages.get(1).getAsJsonObject().get("audio").getAsString();
		assertEquals(audio, ((MessageRecordInfoBean) records.getItemAtPosition(0)).getAudio());
		assertEquals("00:03", text(row(records, 0), R.id.item_voice_time));
	}
}
