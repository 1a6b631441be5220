/*
 * One entry of the rolling diagram list: a pic string and an id.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class HomePageInfoRollDiagramDetailBean implements Serializable {
	private String pic;
	private String id;

	public String getPic() {
		return pic;
	}

	public String getId() {
		return id;
	}
}
