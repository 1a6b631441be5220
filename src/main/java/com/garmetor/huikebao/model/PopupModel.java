/*
 * Only a container for the nested PopupBean, which holds a msg_reply string.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class PopupModel implements Serializable {
	public static class PopupBean implements Serializable {
		private String msg_reply;

		public String getMsg_reply() {
			return msg_reply;
		}
	}
}
