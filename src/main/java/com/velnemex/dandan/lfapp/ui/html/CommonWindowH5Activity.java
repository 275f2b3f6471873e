/*
 * A bare activity built directly on the platform Activity class. Its onCreate only runs the
 * superclass setup and sets no content view.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.app.Activity;
import android.os.Bundle;

/**
 *
 * 常用弹框页面
 */
public class CommonWindowH5Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
