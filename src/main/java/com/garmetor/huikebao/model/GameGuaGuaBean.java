/*
 * Holds a game's figures and share details, all as read-only strings, plus a list of
 * GameWinninglistBean rows.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameGuaGuaBean implements Serializable {
	/**
	 * num, gold and frequency are strings, so callers have to parse them before comparing or
	 * counting.
	 */
	private String num;
	private String gold;
	private ArrayList<GameWinninglistBean> winninglist;
	private String name;
	private String content;
	private String shareUrl;
	private String shareImg;
	private String sharetitle;
	private String frequency;

	public String getNum() {
		return num;
	}

	public String getGold() {
		return gold;
	}

	public ArrayList<GameWinninglistBean> getWinninglist() {
		return winninglist;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public String getFrequency() {
		return frequency;
	}
}
