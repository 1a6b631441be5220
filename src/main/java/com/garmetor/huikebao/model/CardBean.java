/*
 * A mutable display record built through its setters: name and count are strings, while pic and
 * num are ints.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class CardBean implements Serializable {
	private String name;
	/**
	 * Unlike the string fields, pic and num default to 0 rather than null when they are never set.
	 */
	private int pic;
	private int num;
	private String count;

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public int getPic() {
		return pic;
	}

	public int getNum() {
		return num;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
