/*
 * One start-up entry: an id, a picture reference and an address, read-only with no setters.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class StartInfoBean implements Serializable {
	private String id;
	private String pic;
	private String url;

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
