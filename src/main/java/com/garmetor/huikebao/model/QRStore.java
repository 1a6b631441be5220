/*
 * Describes a store for a desk order: its id and name, a default desk id, a desk-closed flag and
 * an invite-code flag, all strings.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class QRStore implements Serializable {
	private String storeId;
	private String colseDesk;
	private String defauleDeskId;
	private String isNeedInviteCode;
	private String storeName;

	public String getStoreId() {
		return storeId;
	}

	public String getColseDesk() {
		return colseDesk;
	}

	public String getDefauleDeskId() {
		return defauleDeskId;
	}

	public String getIsNeedInviteCode() {
		return isNeedInviteCode;
	}

	/**
	 * The only setter here, so the invite-code flag is the one field a caller can change after the
	 * object is filled.
	 */
	public void setIsNeedInviteCode(String isNeedInviteCode) {
		this.isNeedInviteCode = isNeedInviteCode;
	}

	public String getStoreName() {
		return storeName;
	}
}
