/*
 * Supplies rows for a list of QuitGame entries, each row showing only the game's name in
 * quit_game_name of the ledi_quit_game_item layout.
 */
package com.belvotia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotia.bean.QuitGame;
import com.belvotia.util.Util;

import java.util.ArrayList;

/**
 * 退出对话框中推荐的游戏
 */
public class QuitGameAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<QuitGame> list;

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
	 */
	public QuitGameAdapter(Activity activity, ArrayList<QuitGame> list) {
		this.mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused with only their text reset; new ones are inflated without a
		// parent.
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					Util.getResID(mActivity, "ledi_quit_game_item", "layout"),
					null);
		}
		TextView name = (TextView) convertView.findViewById(Util.getResID(
				mActivity, "quit_game_name", "id"));
		name.setText(list.get(position).getName());
		return convertView;
	}
}
