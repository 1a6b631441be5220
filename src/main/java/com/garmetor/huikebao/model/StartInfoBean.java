package com.garmetor.huikebao.model;

import java.io.Serializable;

public class StartInfoBean implements Serializable {
	private String pic;

	public String getPic() {
		return pic;
	}
}
