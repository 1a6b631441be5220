// Stand-in for WeChat's open SDK (a billing service): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
