/*
 * Declares the calls a WebView page can make into native code: changing the title, closing or
 * going back, showing menus, opening links, and toggling drag and visibility. Each method carries
 * @JavascriptInterface, which Android requires for it to be callable from JavaScript.
 */
package com.velnemex.dandan.lfapp.ui.baseactivity;

import android.webkit.JavascriptInterface;

public interface CommonJsNativeInterface {
    @JavascriptInterface
    public void n_changeTitle(String title);

    @JavascriptInterface
    public void n_closeWindow();

    @JavascriptInterface
    public void n_backWindow(String refresh);

    @JavascriptInterface
    public void n_showMenu1(String []val, String []ops);

    @JavascriptInterface
    public void n_showMenu2(String []val, String []ops);

    @JavascriptInterface
    public void n_showMenu3(String []val, String []ops);

    @JavascriptInterface
    public void n_openSkipListener(String url);

    @JavascriptInterface
    public void n_isOpenDrag(String isDrag);

    @JavascriptInterface
    public void n_isVisiable(String visiable);

    @JavascriptInterface
    public void n_showAction(String s);
}
