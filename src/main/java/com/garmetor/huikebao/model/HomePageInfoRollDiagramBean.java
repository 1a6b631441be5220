/*
 * Wraps the list of pic/id entries, nested inside HomePageInfoBean's field of the same name.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageInfoRollDiagramBean implements Serializable {
	private ArrayList<HomePageInfoRollDiagramDetailBean> rolling_diagram;

	public ArrayList<HomePageInfoRollDiagramDetailBean> getRolling_diagram() {
		return rolling_diagram;
	}
}
