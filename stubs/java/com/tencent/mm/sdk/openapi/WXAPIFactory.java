/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves: a billing stand-in. WeChat is not installed here: a pay request is kept in SENT and
 * answered as not sent, so nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** every pay request handed to sendReq, oldest first */
    public static final List<PayReq> SENT = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return req -> {
            SENT.add(req);
            return false;
        };
    }
}
