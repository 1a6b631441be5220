/*
 * Holds an int success code and one HomePageInfoBean that groups the money data, function list,
 * rolling subtitles, rolling diagram and a switch string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageBean implements Serializable {
	private int success;
	private HomePageInfoBean data;

	public int getSuccess() {
		return success;
	}

	public HomePageInfoBean getData() {
		return data;
	}

	/**
	 * Static, so it needs no enclosing HomePageBean and serializes on its own; each getter returns
	 * its field as stored, null when it is absent.
	 */
	public static class HomePageInfoBean implements Serializable {
		private String sc_all_switch;
		private HomePageInfoMoneyDataBean money_data;
		private ArrayList<HomePageInfoFunctionListBean> function_list;
		private ArrayList<HomePageInfoRollSubtitlesBean> rolling_subtitles;
		private HomePageInfoRollDiagramBean rolling_diagram;

		public String getSc_all_switch() {
			return sc_all_switch;
		}

		public HomePageInfoMoneyDataBean getMoney_data() {
			return money_data;
		}

		public ArrayList<HomePageInfoFunctionListBean> getFunction_list() {
			return function_list;
		}

		public ArrayList<HomePageInfoRollSubtitlesBean> getRolling_subtitles() {
			return rolling_subtitles;
		}

		public HomePageInfoRollDiagramBean getRolling_diagram() {
			return rolling_diagram;
		}
	}
}
