/*
 * Holds a user's registration details: phone, nickname, sex, birthday and its type, and an
 * invitation code, all strings with a getter and a setter each.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class RegisterInfoBean implements Serializable {
	/**
	 * Nothing here validates input; every setter accepts null or any text.
	 */
	private String phone;
	private String nickname;
	private String sex;
	/**
	 * Stored apart from birthday, and nothing here checks that the two agree.
	 */
	private String birthday_type;
	private String birthday;
	private String invitation_code;

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday_type() {
		return birthday_type;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setBirthday_type(String birthday_type) {
		this.birthday_type = birthday_type;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}
}
