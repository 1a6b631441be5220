/*
 * One read-only record of thirteen fields: a reply list of MessageRecordInfoReplyBean entries plus
 * twelve strings such as store_name, nickname, content, pic_url, audio and audioTime.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageRecordInfoBean implements Serializable {
	/**
	 * getReply returns this list itself, not a copy, so a caller that edits it changes this record
	 * too; it is null if it was never filled.
	 */
	private ArrayList<MessageRecordInfoReplyBean> reply;
	private String store_name;
	private String total_score;
	private String nickname;
	private String user_img;
	private String createtime;
	private String content;
	private String pic_url;
	private String id;
	/**
	 * audio and audioTime are separate strings, and nothing here keeps them consistent.
	 */
	private String audio;
	private String audioTime;
	private String re_time;
	private String voucherNames;

	public ArrayList<MessageRecordInfoReplyBean> getReply() {
		return reply;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getTotal_score() {
		return total_score;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getId() {
		return id;
	}

	public String getAudio() {
		return audio;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public String getRe_time() {
		return re_time;
	}

	public String getVoucherNames() {
		return voucherNames;
	}
}
