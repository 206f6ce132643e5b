/*
 * Keeps process-wide app state in static fields: the login, connection and loading flags, the
 * current movie list with one saved previous list, the selected index and the movie type. It also
 * wraps a private SharedPreferences file for persisted settings such as saved ID and password,
 * auto-login, push and hand preferences, and numbered notice entries. The in-memory fields last
 * only as long as the process, while the preference accessors read and write disk. initSharedPref
 * must run before any preference accessor, because each one dereferences pref and throws
 * NullPointerException while it is still null.
 */
package com.garnevan.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.garnevan.sns.BasicInfo;
import com.garnevan.sns.FbInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubValues {
	public enum SearchListCase { fromSimulator, fromMovieView }	
	
	/**
	 * Public mutable fields that other classes read and write directly, with no accessor or
	 * persistence.
	 */
	public static boolean isFirstStart = true;
	public static boolean isFirstStart2 = true;
	public static int lastTab = -1;
	public static String regId = "";

	private static String user_name;
	private static boolean _isLogin;
	private static boolean _isConnect;
	private static boolean _loading;
	
	/**
	 * Raw lists whose elements getMovieListLastIndex casts to Map, so every element is expected to
	 * be a Map.
	 */
	private static List movieList;
	private static List submovieList;
	// currentIndex
	private static int movieIndex;
	// movie type
	private static int movieType;
	
	/**
	 * Codes for setMovieType and getMovieType; movieType starts at 0, which matches none of them
	 * until it is set.
	 */
	public static final int MOVIE_TYPE_MY = 1;
	public static final int MOVIE_TYPE_RECOMMAND = 2;
	public static final int MOVIE_TYPE_LOCATION = 3;
	public static final int MOVIE_TYPE_SIMILAR = 4;
	
	private static boolean _needReloadRecommand = false;
	
	public static int level_of_myact = 0;
	public static int level_of_realtime = 0;
	public static int level_of_recommand = 0;
	public static int level_of_location = 0;
	
	/**
	 * One shared slot for an AsyncTask reference; nothing in this class assigns, runs or cancels
	 * it.
	 */
	public static AsyncTask<String, String, Boolean> runningAsync;
	
	public static void setUserName(String p_username){
		user_name = p_username;
	}
	public static String getUserName(){
		return user_name;
	}
	public static void setLogin(boolean p_isLogin){
		_isLogin = p_isLogin;
		
		// Logging in clears the FbInfo.FacebookLogin and BasicInfo.TwitLogin flags, while logging
		// out leaves both flags as they are.
		if (_isLogin) {
			FbInfo.FacebookLogin = false;
			BasicInfo.TwitLogin = false;
		}
	}
	public static boolean isLogin(){
		return _isLogin;
	}
	
	public static void setConnect(boolean p_isConnect){
		_isConnect = p_isConnect;
	}
	public static boolean isConnect(){
		return _isConnect;
	}
	
	public static void setLoading(boolean p_loading){
		_loading = p_loading;
	}
	public static boolean isLoading(){
		return _loading;
	}
	
	/**
	 * Two fixed keys map to fixed display names and any other value comes back unchanged; _locName
	 * must not be null, since equals is called on it.
	 */
	public static String getLocName(String _locName){
		String locName;
		if(_locName.equals("halla"))
			locName="샘플당구클럽";
		else if(_locName.equals("Gumi"))
			locName="[샘플]샘플당구장";
		else
			locName=_locName;
		return locName;
	}
	//movie list operation
	// The list replaced is kept, so returnMovieList can go back to it.
	public static void setMovieList(List p_movieList){ submovieList = movieList; movieList = p_movieList; }
	/**
	 * Only one level is kept: after setMovieList(A) then setMovieList(B), this restores A, and a
	 * second call leaves A in place because submovieList is not changed.
	 */
	public static void returnMovieList(){ movieList = submovieList; }	
	public static List getMovieList(){ return movieList; }
	/**
	 * A trailing map that carries a "special_key" entry counts as a marker rather than an item:
	 * size 10 with the marker gives 8, without it gives 9. An empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	public static int getMovieListLastIndex(){
		if(((Map) movieList.get(movieList.size()-1)).get("special_key") != null )
			return movieList.size()-2;
		else return movieList.size()-1; 
	}
	
	public static void setMovieIndex(int _movieIndex){ movieIndex = _movieIndex; }
	public static int getMovieIndex(){ return movieIndex; }	
	
	public static void setMovieType(int p_movieType){ movieType = p_movieType; }
	public static int getMovieType(){ return movieType; }
	
	public static void setNeedReloadRecommand(boolean p_needReloadRecommand){
		_needReloadRecommand = p_needReloadRecommand;
	}
	public static boolean getNeedReloadRecommand(){
		return _needReloadRecommand;
	}	
	
		/**
		 * Stays null until initSharedPref runs; it is the only preference file used here.
		 */
		private static SharedPreferences pref;	
		
	//sharedpreferences
		public static void initSharedPref (Context context){
			// The null check keeps the first instance, so any Context passed on a later call is
			// ignored.
			if(pref == null)
					pref = context.getSharedPreferences("garnevan_pref",Context.MODE_PRIVATE);
		}		
			
		//do not see recommand, realtime point popup
		public static void setDoNotSeeAlert(String _doNotSeeAlert){
			Editor edit = pref.edit();
			edit.putString("do_not_see_alert", _doNotSeeAlert);		
			// commit writes to disk synchronously before returning, and every setter below follows
			// the same edit-put-commit pattern.
			edit.commit();
		}
		public static String getDoNotSeeAlert(){
			return pref.getString("do_not_see_alert", "");
		}	
		
		public static boolean isSaveIDPW(){
			String check = pref.getString("save_idpw", "");
			// Any non-empty stored value counts as saved, and setSaveIDPW stores "y" or "", so
			// turning the option off writes an empty string instead of removing the key.
			return check.equals("")?false:true;
		}
		
		public static void setSaveIDPW(boolean p_isSave){
			String check = p_isSave?"y":"";
			Editor edit = pref.edit();
			edit.putString("save_idpw", check);		
			edit.commit();
		}		
		
		public static void setUserId(String _userId){
			Editor edit = pref.edit();
			edit.putString("user_id", _userId);		
			edit.commit();
		}
		public static String getUserId(){
			return pref.getString("user_id", "");
		}
		
		public static void setUserPw(String _userPw){
			Editor edit = pref.edit();
			edit.putString("user_pw", _userPw);		
			edit.commit();
		}
		public static String getUserPw(){
			return pref.getString("user_pw", "");
		}
		
		public static void setAutoLogin(String _autoLogin){
			Editor edit = pref.edit();
			edit.putString("auto_login", _autoLogin);		
			edit.commit();
		}
		public static String getAutoLogin(){
			return pref.getString("auto_login", "");
		}
		
		public static void setLastUserId(String _lastUserId){
			Editor edit = pref.edit();
			edit.putString("last_user_id", _lastUserId);		
			edit.commit();
		}
		public static String getLastUserId(){
			return pref.getString("last_user_id", "");
		}
		
		// push recv
		public static boolean isRecvPush(){
			// Defaults to true, so push stays on until it is switched off; first_run below
			// defaults to true in the same way.
			return pref.getBoolean("recv_push", true);
		}
		
		public static void setRecvPush(boolean b){
			Editor edit = pref.edit();
			edit.putBoolean("recv_push", b);		
			edit.commit();
		}
		
		// left,right hand settings
		public static boolean isLeftHand(){
			return pref.getBoolean("left_hand", false);
		}
		
		public static void setLeftHand(boolean b){
			Editor edit = pref.edit();
			edit.putBoolean("left_hand", b);		
			edit.commit();
		}
		
		// first run		
		public static boolean isFirstRun(){
			return pref.getBoolean("first_run", true);
		}
		
		public static void setFirstRun(boolean b){
			Editor edit = pref.edit();
			edit.putBoolean("first_run", b);		
			edit.commit();
		}	
		
		// notice SharedPreferences
		public static Map getNoticeItem(int key){
			// Each field sits under a key with the index appended; for example, index 2 reads
			// notice_category_2, notice_message_2 and notice_date_2. An unset slot yields a map of
			// three "None" strings rather than null.
			String category = pref.getString("notice_category_" + key , "None");
			String message = pref.getString("notice_message_" + key, "None");
			String date = pref.getString("notice_date_" + key, "None");
			Map<String,String> map = new HashMap<String,String>();
			map.put("category", category);
			map.put("message", message);
			map.put("date", date);
			return map;
		}
		
		public static void setNoticeItem(Map _item, int index){
			Editor edit = pref.edit();
			// Values are cast to String, so a non-String entry throws ClassCastException. A
			// missing entry puts null, which SharedPreferences treats as removing the key, so
			// getNoticeItem later reads "None" for it.
			edit.putString("notice_category_" + index, (String)_item.get("category"));
			edit.putString("notice_message_" + index, (String)_item.get("message"));
			edit.putString("notice_date_" + index, (String)_item.get("date"));
			
			edit.commit();
		}					
}
