/*
 * A second bridge for H5 pages. It passes a session, ticket, time, payment JSON, photo-upload
 * address and title code from the page to native code, and lets the page ask for the screen to
 * close.
 */
package com.velnemex.dandan.lfapp.ui.baseactivity;

import android.webkit.JavascriptInterface;

public interface JsNativeInterface {
    @JavascriptInterface
    public void n_sendSession(String session);

    @JavascriptInterface
    public void n_closeUI();

    @JavascriptInterface
    public void n_sendTicket(String ticket);

    @JavascriptInterface
    public void n_sendTime(String time);

    @JavascriptInterface
    public void n_uploadPhoto(String url);

    @JavascriptInterface
    public void n_sendPayInfo(String jsonString);

    @JavascriptInterface
    public void n_updateTitle(String code);
}
