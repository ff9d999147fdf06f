/*
 * SQLite helper for one table of system messages, created in onCreate the first time the database
 * file is opened. It offers three operations: insert a message, list the messages stored for one
 * user name, and delete a message by id. Each operation opens the database through
 * getWritableDatabase or getReadableDatabase and leaves it open for the helper to manage.
 */
package com.valrabex.carmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrabex.carmonitor.util.SystemMessageVo;

import java.util.ArrayList;
import java.util.List;

public class MessagesSQLiteOpenHelper extends SQLiteOpenHelper {
	// 数据库版本
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "SYSINFO.db";// 数据库名字
	private final String TABLE_NAME = "SYS_MESSAGES"; // 表名称
	// 字段名称
	private final String KEY_ID ="id";
	private final String MESSAGE_TYPE = "message_type";
	private final String MESSAGE_TIME = "message_time";
	private final String MESSAGE_CONTENT = "message_content";
	private final String IS_READ ="is_read";
	private final String USER_NAME = "user_name";//用户名	
	public MessagesSQLiteOpenHelper(Context context, int dbVersion) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public MessagesSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	public void createMessageTable(SQLiteDatabase db) {
		// id is an autoincrement INTEGER key and is_read is stored as an int flag.
		String sql = "CREATE TABLE " + TABLE_NAME
				+ "(" + KEY_ID + " INTEGER primary key autoincrement, " 
				+ MESSAGE_TYPE + " text ,"
				+ MESSAGE_TIME + " text,"
				+ MESSAGE_CONTENT +" text,"
				+ IS_READ +" int,"
				+ USER_NAME + " text"
				+ ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/************************************************
	 * @category insert new message
	 * @param message SystemMessageVo
	 * @return boolean
	 ************************************************/
	public boolean insertMessage(SystemMessageVo message){
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Every inserted message starts unread (0), regardless of the value object's own flag.
		cv.put(IS_READ, 0);
		cv.put(MESSAGE_TYPE, message.getMessage_type());
		cv.put(MESSAGE_TIME, message.getMessage_time());
		cv.put(MESSAGE_CONTENT, message.getMessage_content());
		cv.put(USER_NAME, message.getUser_name());
		
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and autoincrement ids
		// start at 1, so a positive result means the row was written.
		if(db.insert(TABLE_NAME, null, cv) > 0){
			flag = true;
		}
		return flag;
	}
	
	/************************************************
	 * @category get a user's system message
	 * @param user_name user's Name
	 * @return List<SystemMessageVo>
	 ************************************************/
	public List<SystemMessageVo> getSystemMessages(String user_name){
		
		List<SystemMessageVo> messages = new ArrayList<SystemMessageVo>();
		SQLiteDatabase db = getReadableDatabase();
		String where = USER_NAME+ " = ?";
		String[] whereValue = { user_name };
		// A null column list selects all columns, and no ORDER BY is given, so the row order is
		// whatever SQLite returns.
		Cursor c = db.query(TABLE_NAME, null, where, whereValue,
				null, null, null);			
		
		// moveToFirst is false for an empty result, so a user with no messages gets an empty list,
		// not null.
		if(c.moveToFirst()){
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				SystemMessageVo msgVo = new SystemMessageVo();
				msgVo.setId(c.getInt(c.getColumnIndex(KEY_ID)));
				msgVo.setIs_read(c.getInt(c.getColumnIndex(IS_READ)));
				msgVo.setMessage_content(c.getString(c.getColumnIndex(MESSAGE_CONTENT)));
				msgVo.setMessage_time(c.getString(c.getColumnIndex(MESSAGE_TIME)));
				msgVo.setMessage_type(c.getString(c.getColumnIndex(MESSAGE_TYPE)));
				messages.add(msgVo);
			}
		}
		c.close();
	return messages;
	}
	
	/************************************************
	 * @category delete a system message
	 * @param id
	 * @return void
	 ************************************************/
	public void deleteMessage(String id)
	{
	  SQLiteDatabase db=getWritableDatabase();
	  // The string id is bound against the INTEGER key. A non-matching id deletes nothing and
	  // raises no error.
	  String where=KEY_ID+"=?";  
	  String[] whereValue={id};  
	  db.delete(TABLE_NAME, where, whereValue);	 
	}
}
