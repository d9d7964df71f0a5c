/*
 * Pages through a fixed list of ready-made views, using each view itself as its page object, so
 * isViewFromObject only has to compare references. Pages are added to and removed from the
 * ViewPager on demand, and no state is saved or restored.
 */
package com.belvotia.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter{
	List<View> list;
	public MyPagerAdapter(ArrayList<View> list) {
		this.list=list;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(list.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(list.get(position),0);
		return list.get(position);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
		
	}

	
	
}
