/*
 * Carries a list of desks, each a name and an id string, with getters only.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QRDeskRes implements Serializable {
	/**
	 * With no setter or constructor, this list stays null unless something writes the field
	 * reflectively.
	 */
	private ArrayList<QRDesk> data;

	public ArrayList<QRDesk> getData() {
		return data;
	}

	public static class QRDesk implements Serializable {
		private String name;
		private String id;

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}
	}
}
