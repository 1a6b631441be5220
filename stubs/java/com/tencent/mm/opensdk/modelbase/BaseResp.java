// Stand-in for WeChat's open SDK (a billing service): WeChat's answer; errCode 0 is done, -2 is
// cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public int errCode;
	public String errStr;
}
