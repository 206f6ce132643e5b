/*
 * Opens downmoviefile.db at a full path under GlobalValues.getSavePath(), at schema version 1, and
 * creates the downmoviefiles table when the file is first created. onUpgrade does nothing, so
 * raising the version would leave the existing table as it is.
 */
package com.garnevan.downloadmovie;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnevan.data.GlobalValues;

public class DownloadMovieFileDBHelper extends SQLiteOpenHelper{
	
	public DownloadMovieFileDBHelper(Context context) {
		super(context, GlobalValues.getSavePath() + "/downmoviefile.db", null,1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table downmoviefiles (_id integer primary key autoincrement, " +
				"filename text, " +
				"filepath text, " +
				"datetime datetime);");
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
