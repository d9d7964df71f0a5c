/*
 * Stores locally known accounts in a SQLite table named user inside belvotia_user.db, keyed by
 * username. User objects go in through values, which maps each getter to a column, and come back
 * through query, which rebuilds them with the ten-argument constructor. All reads sort by time
 * descending, so find and findAll see the most recently used account first.
 */
package com.belvotia.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.bean.User;

import java.util.ArrayList;

/**
 * 本机账号表
 */
public class UserDao extends SQLiteOpenHelper {

	private static final String TABLE = "user";

	public UserDao(Context context) {
		// Schema version 1; onUpgrade is empty, so raising the version alone leaves existing
		// tables as they are.
		super(context, "belvotia_user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key, so add with a username already present inserts nothing;
		// insert reports that as -1 instead of throwing and the old row keeps its values.
		db.execSQL("CREATE TABLE user (username TEXT PRIMARY KEY, uid TEXT, password TEXT,"
				+ " nickname TEXT, type INTEGER, isquick INTEGER, state INTEGER, time TEXT,"
				+ " isbind INTEGER, phone TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void add(User user) {
		getWritableDatabase().insert(TABLE, null, values(user));
	}

	public void update(User user) {
		// Rows are matched by username, so update cannot rename an account, and a username with no
		// row changes nothing.
		getWritableDatabase().update(TABLE, values(user), "username = ?",
				new String[] { user.getUsername() });
	}

	public User find(String username) {
		ArrayList<User> users = query("username = ?", new String[] { username });
		// username is the key, so at most one row matches and null means the account is not
		// stored.
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * 全部账号，最近登录的在前
	 */
	public ArrayList<User> findAll() {
		return query(null, null);
	}

	private ArrayList<User> query(String selection, String[] args) {
		ArrayList<User> users = new ArrayList<User>();
		// time is a TEXT column, so sorting compares strings; millisecond timestamps of the same
		// length sort the same as numbers.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args,
				null, null, "time DESC");
		while (c.moveToNext()) {
			users.add(new User(c.getString(c.getColumnIndex("uid")), c
					.getString(c.getColumnIndex("username")), c.getString(c
					.getColumnIndex("password")), c.getString(c
					.getColumnIndex("nickname")), c.getInt(c
					.getColumnIndex("type")), c.getInt(c
					.getColumnIndex("isquick")), c.getInt(c
					.getColumnIndex("state")), c.getString(c
					.getColumnIndex("time")), c.getInt(c
					.getColumnIndex("isbind")), c.getString(c
					.getColumnIndex("phone"))));
		}
		c.close();
		return users;
	}

	/**
	 * Column names here must match those in onCreate and the ones query reads back.
	 */
	private ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("uid", user.getUid());
		values.put("password", user.getPassword());
		values.put("nickname", user.getNickname());
		values.put("type", user.getType());
		values.put("isquick", user.getIsQuick());
		values.put("state", user.getState());
		values.put("time", user.getTime());
		values.put("isbind", user.getIsBind());
		values.put("phone", user.getPhone());
		return values;
	}
}
