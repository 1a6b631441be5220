package com.garmetor.huikebao.pop;

/**
 * Posted on EventBus when a push message arrives; message "4050" has the home page check for new
 * vouchers.
 */
public class CheckVoucherEvent {
	private final String message;

	public CheckVoucherEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
