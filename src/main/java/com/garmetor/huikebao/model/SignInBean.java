/*
 * A sign-in entry: a title and whether it is signed, both settable.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class SignInBean implements Serializable {
	private String title;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean sign;

	public String getTitle() {
		return title;
	}

	public boolean isSign() {
		return sign;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}
}
