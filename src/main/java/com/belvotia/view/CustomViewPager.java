/*
 * A plain ViewPager subclass that only passes context and XML attributes to its parent.
 */
package com.belvotia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 登录注册对话框的页面容器
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
