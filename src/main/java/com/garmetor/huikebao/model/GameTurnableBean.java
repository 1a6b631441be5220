/*
 * A read-only holder like GameGuaGuaBean that adds a turnlist of GameTurnListBean entries next to
 * its winninglist, along with xiaohao and cishu strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameTurnableBean implements Serializable {
	private String num;
	/**
	 * Entries keep the order the list holds; nothing here sorts or checks them, and getTurnlist
	 * returns this list itself, so a caller's edits show here too.
	 */
	private ArrayList<GameTurnListBean> turnlist;
	private String xiaohao;
	private String name;
	private ArrayList<GameWinninglistBean> winninglist;
	private String content;
	private String shareUrl;
	private String shareImg;
	private String sharetitle;
	private String cishu;

	public String getNum() {
		return num;
	}

	public ArrayList<GameTurnListBean> getTurnlist() {
		return turnlist;
	}

	public String getXiaohao() {
		return xiaohao;
	}

	public String getName() {
		return name;
	}

	public ArrayList<GameWinninglistBean> getWinninglist() {
		return winninglist;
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

	public String getCishu() {
		return cishu;
	}
}
