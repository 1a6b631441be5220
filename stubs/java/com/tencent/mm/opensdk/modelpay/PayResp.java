// Stand-in for WeChat's open SDK (a billing service): the answer to a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;
}
