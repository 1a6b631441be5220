/*
 * Extends MyCommentActivity and reuses its list, listview, handler and data loading, but shows the
 * list through a MessageRecordAdapter. Tapping the voice button opens a VoicePopupWindow. When
 * recording finishes, the file is uploaded as a signed multipart POST made directly with
 * OkHttpUtils instead of getData. After any response, the list is reloaded with updateData.
 * Messages reaching handleMsg go to the parent first, and then the record adapter redraws.
 */
package com.garmetor.huikebao.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MessageRecordAdapter;
import com.garmetor.huikebao.game.VoicePopupWindow;
import com.garmetor.huikebao.utils.AudioRecoderUtils;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PayUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The user's messages to the shops with the shops' replies, as MyCommentActivity lists them, with
 * voice messages played in place; a held button records a voice message and sends it (action
 * 1015, the recording as "audio" and its seconds as "audioTime").
 */
public class MessageRecordActivity extends MyCommentActivity {
	private MessageRecordAdapter recordAdapter;

	@Override
	protected void findId() {
		// The parent's findId must run first, because it sets up list, listview and handler, which
		// the record adapter is built on. The setAdapter call below replaces any adapter already
		// on listview.
		super.findId();
		recordAdapter = new MessageRecordAdapter(this, list, handler);
		listview.setAdapter(recordAdapter);
		View voice = findViewById(R.id.btn_voice);
		voice.setVisibility(View.VISIBLE);
		voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoicePopupWindow pop = new VoicePopupWindow(MessageRecordActivity.this);
				pop.setListener(new VoicePopupWindow.AudioRecordFinishListener() {
					@Override
					public void recordFinish(String filePath) {
						sendVoice(new File(filePath));
					}

					@Override
					public void failureRecord(int r) {
						showToast("录音失败，请检查录音权限");
					}
				});
				pop.showAtLocation(v, android.view.Gravity.BOTTOM, 0, 0);
			}
		});
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		((TextView) findViewById(R.id.txt_title)).setText("留言记录");
	}

	private void sendVoice(File file) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1015");
		map.put("company_id", "1");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		// The length is read from the AudioRecoderUtils singleton when the file is sent, then
		// divided by 1000 and rounded. For example, 2600 gives "3" and 2400 gives "2".
		map.put("audioTime", String.valueOf(Math.round(AudioRecoderUtils.getInstance().getLength() / 1000.0)));
		// nonce_str is the current Unix time in whole seconds.
		map.put("nonce_str", String.valueOf(System.currentTimeMillis() / 1000));
		PostFormBuilder post = OkHttpUtils.post();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			post.addParams(entry.getKey(), entry.getValue());
		}
		// The sign is computed over the text params in the map only. It is added after the loop,
		// so it isn't part of what it signs, and the audio file isn't covered by it.
		post.addParams("sign", PayUtil.createSign(map, "YOUR_SIGN_KEY"));
		post.addFile("audio", file.getName(), file).url(Constant.BASE_URL).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				showToast("网络请求失败");
			}

			@Override
			public void onResponse(String response) {
				try {
					org.json.JSONObject json = new org.json.JSONObject(response);
					if (json.getInt("success") != 1) {
						showToast(json.getString("msg"));
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				// The list is reloaded after any response, including one where the server refused
				// the voice; a network error skips the reload.
				updateData();
			}
		});
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// The parent updates the shared list, but this adapter is the one on the listview, so it
		// is the one told to redraw.
		recordAdapter.notifyDataSetChanged();
	}
}
