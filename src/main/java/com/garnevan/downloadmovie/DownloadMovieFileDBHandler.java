/*
 * Records downloaded movie files in the downmoviefiles SQLite table, with each row keeping the
 * file name, full path and a local-time timestamp. The constructor opens one writable connection
 * through DownloadMovieFileDBHelper, every query method shares that connection, and close releases
 * it through the helper. Callers own and close the cursors these methods return.
 */
package com.garnevan.downloadmovie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DownloadMovieFileDBHandler {
	private DownloadMovieFileDBHelper helper;
	private SQLiteDatabase database;
	public DownloadMovieFileDBHandler(Context _context) {
		helper = new DownloadMovieFileDBHelper(_context);
		database = helper.getWritableDatabase();
		System.out.println();
	}
	public static DownloadMovieFileDBHandler open(Context _context) {		
		return new DownloadMovieFileDBHandler(_context);
	}
	
	public void insertMoviePath(String _filePath) {
		// The name is whatever follows the last '/': "/s/Garnevan/a.mp4" gives "a.mp4", and a path
		// with no '/' is kept whole because lastIndexOf returns -1.
		String fileName = _filePath.substring(_filePath.lastIndexOf("/") + 1);
		database.execSQL("insert into downmoviefiles(filename, filepath, datetime) values(?, ?, datetime('now', 'localtime'));",
				new Object[]{fileName, _filePath});
	}
	public Cursor select(int page) throws SQLException{
		// The last argument is the LIMIT clause, not an offset: page 1 returns up to 15 rows, page
		// 2 up to 30, all starting from the first row, and page 0 returns none.
		Cursor cur = database.query(true,"downmoviefiles", new String[]{"_id", "filename", "filepath", "datetime"}, null, null, null, null, null, ""+(page * 15));
		// moveToFirst places the cursor on the first row when one exists, so callers can read it
		// without moving it first.
		if(cur != null)
			cur.moveToFirst();
		return cur;
	}
	public Cursor selectID(long _id) throws SQLException{
		String squery = "select _id, filename, filepath, datetime from downmoviefiles where _id = "+_id+";";
		Cursor cur = database.rawQuery(squery,null);
		if(cur != null)
			cur.moveToFirst();
		return cur;
	}
	public String getFilePath(long _id){
		Cursor cur = database.query(true,"downmoviefiles", new String[]{"filepath"}, "_id = "+_id, null, null, null, null , null);
		if(cur != null)
			cur.moveToFirst();
		// Column 0 is the only column requested; when no row has this id the cursor is empty and
		// reading it throws.
		String path = cur.getString(0);
		cur.close();
		return path;
	}
	public Cursor selectAll() throws SQLException{
		// Unlike select and selectID, this returns the cursor without moving it to the first row.
		return database.query(true,"downmoviefiles", new String[]{"_id", "filename", "filepath", "datetime"}, null, null, null, null, null, null);
	}
	public void delete(int _id){
		database.delete("downmoviefiles", "_id = " + _id , null);
	}
	public void close(){
		helper.close();
	}
	public void updateDBChangeFileName(long id, String changename, String changepath) {
		ContentValues values = new ContentValues();
		values.put("filename", changename);
		values.put("filepath", changepath);
		database.update("downmoviefiles", values, "_id = " + id, null);
	}
	/**
	 * Matches the exact file name, and fileNameHandlig in FileCtl keeps calling this until it
	 * returns false.
	 */
	public boolean isSelectToFileName(String fileName){
		String squery = "select _id, filename, filepath, datetime from downmoviefiles where filename = ?;";
		Cursor cur = database.rawQuery(squery, new String[]{fileName});
		int count = cur.getCount();
		cur.close();
		return (count != 0);
	}
}
