/*
 * Base activity for the float-window screens, giving every subclass's layout a shared back handler
 * that closes the current screen.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 悬浮窗界面的活动父类
 */
public class FatherActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 返回时关闭当前界面
     *
     * @param view
     */
    public void back$onclick(View view) {
        // The method is public and takes a single View, so a layout's android:onClick attribute
        // can name it.
        finish();
    }

}
