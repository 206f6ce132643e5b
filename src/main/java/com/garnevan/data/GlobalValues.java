/*
 * Holds process-wide state. Plain static fields share session data such as the current tab, movie
 * list and index, push registration id and location. Login, credentials, country, push opt-in,
 * notice index, popup timestamps and user level persist in one SharedPreferences file.
 * initSharedPref must run before the persistent accessors work; until then most setters return
 * without saving and most getters return their defaults. The popup helpers compare stored
 * timestamps against 24-hour and 7-day windows, and getcanNoticeMGR combines the stored notice
 * index with the 7-day window.
 */
package com.garnevan.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.garnevan.sns.BasicInfo;
import com.garnevan.sns.FbInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalValues {
	public static List<String> bookmarklist;
	
	// fromSimulator: invoke from simulator view
	// fromMovieView: invoke from movie list view
	public static enum SearchListCase {fromSimulator, fromMovieView};
	
	/**
	 * In-memory login flag; isLogin falls back to it whenever no "y" is stored.
	 */
	private static boolean _isLogin = false;
	private static boolean _isConnect = false;
	private static boolean _loading = false;
	private static boolean _recommandloading = false;
	private static boolean _movieloading = false;
	private static boolean _clubloading = false;
	private static boolean _mypageWebloading = false;
	private static boolean _mypageMovieListloading = false;

	public static int currentTab = -1;
	public static int lastTab = -1;
	public static boolean isFirstStart = true;
	public static boolean isFirstStart2 = true;
	/**
	 * Section codes passed as isApp to DataParser, where they choose which item keys to read.
	 */
	public static final int APP_TIMESALE = 1;//타임세일
	public static final int APP_COMPETITION = 2;//경기매장
	public static final int APP_SHOP = 3;//매장하
	public static final int APP_CLUBMAIN = 4;//클럽 메인
	public static final int APP_ACADEMY = 5;//아카데미
	public static final int APP_BATTLEZONE = 6;//배틀존
	public static int isApp;
	public static int forisAPP;
	
	public static final int CP_ACTIVITY = 1;
	public static final int BZ_ACTIVITY = 0;
	
	public static final long TIME_24HOUR = 86400000;
	/**
	 * 86400000 ms is 24 × 60 × 60 × 1000; seven of these give 604800000 ms, the window for the
	 * notice popup.
	 */
	public static final long TIME_7DAYS = TIME_24HOUR * 7;
	
	public final static int TYPE_NOTIFICATION = 1;
	
	public final static int MOVIE_TYPE_MY = 1;//마이보기
	public final static int MOVIE_TYPE_RECOMMAND = 2;//추천보기
	public final static int MOVIE_TYPE_LOCATION = 3;//지역
	public final static int MOVIE_TYPE_SIMILAR = 4;//관련
	
	private static int movieType;
	
	public static Uri iTVUrl = null;
	
	public static int USER_PRIVILEGES = 0;
	public static int USER_LICENSE;
	
	public static int currentMyPage = 0;
	
	public static String regId = "";
	
	public static String token;
	private static List movieList;
	private static List submovieList;
	
	private static int movieIndex;
	
	public static int level_of_recommand;
	public static int level_of_location;
	public static int level_of_timesale;
	public static int level_of_realtime;
	public static int level_of_myact;
	
	private static boolean _needReloadRecommand = false;
	
	public static double latitude = 0;
	public static double longitude = 0;
	
	public static AsyncTask<String, String, Boolean> runningAsync = null;
	
	public static String clubmainId;
	
	public static String[] recommandMovieTitle = {""};
	public static String[] myMovieTitle = {"","","",""};
	public static String[] realTimeMovieTitle = {"","",""};
	public static String[] locationMovieTitle = {"","","","",""};
	
	public static boolean _isBookmarkClub = false;
	public static void getBookMark()
	{
		
	}
	
	/**
	 * Null until initSharedPref runs; most accessors below check for that.
	 */
	private static SharedPreferences pref = null;
	private static String user_name;

	
	
	public static void setUserName(String name)
	{
		user_name = name;
	}
	public static String getUserName()
	{
		return user_name;
	}
	
	/**
	 * Logging in here also clears FbInfo.FacebookLogin and BasicInfo.TwitLogin.
	 */
	public static void setLogin(boolean isLogin){
		_isLogin = isLogin;
		
		if (_isLogin){
			FbInfo.FacebookLogin = false;
			BasicInfo.TwitLogin = false;
		}
		
		if(pref == null)
			return;
		
		// Stored as "y" for true and "" for false, so after a false login isLogin answers with the
		// in-memory flag.
		String data = "";
		if (isLogin) data = "y";
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("save_isLogin", data);
		edit.commit();
	}

	/**
	 * Only a stored "y" forces true; an empty or other value, missing preferences, or a value of
	 * the wrong type all fall back to _isLogin. For example, after a restart with "y" saved, this
	 * returns true even though _isLogin starts false.
	 */
	public static boolean isLogin(){
		String login = "";
		try {
			if(pref == null)
				return _isLogin;
			login = pref.getString("save_isLogin", "");
		} catch (ClassCastException e){}
		
		if (isEmpty(login)){
			return _isLogin;
		} else if (login.equals("y")){
			return true;
		} else {
			return _isLogin;
		}
	}
	
	public static void setConnect(boolean isConnect){
		_isConnect = isConnect;
	}
	
	public static boolean isConnect(){
		return _isConnect;
	}
	
	public static void setLoading(boolean loading){
		_loading = loading;
	}
	
	/**
	 * Two location codes get display names; any other code is returned unchanged.
	 */
	public static String getLocName(String oriLoc)
	{
		if(oriLoc.equals("halla"))
			return "한라당구클럽";
		else if(oriLoc.equals("Gumi"))
			return "[구미]공때리네";
		else
			return oriLoc;
	}
	
	public static void setMovieList(List p_movieList)
	{
		movieList = p_movieList;
	}
	
	public static List getMovieList()
	{
		return movieList;
	}
	
	public static void setMovieIndex(int _movieIndex)
	{
		movieIndex = _movieIndex;
	}
	
	public static int getMovieIndex()
	{
		return movieIndex;
	}
	
	public static void setMovieType(int type){
		movieType = type;
	}
	public static int getMovieType(){
		return movieType;
	}
	
	/**
	 * Later calls keep the first preferences object, so the Context from the first call decides.
	 */
	public static void initSharedPref(Context context){
		if(pref == null)
			pref = context.getSharedPreferences("garnevan_pref", Context.MODE_PRIVATE);
	}
	
	public static void setSavePath(String save)
	{
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("setSavePath", save);
		edit.commit();
	}
	
	public static String getSavePath()
	{
		if(pref == null)
			return "";
		// If the key holds a value of another type, the getter throws ClassCastException; these
		// getters catch it and return the default.
		try {
			if(pref == null)
				return "";
			return pref.getString("setSavePath", "");
		} catch (ClassCastException e){}
		
		return "";
	}
	
	public static void setUserId(String userId){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("user_id", userId);
		edit.commit();
	}
	
	public static String getUserId(){
		if(pref == null)
			return "";
		try {
			if(pref == null)
				return "";
			return pref.getString("user_id", "");
		} catch (ClassCastException e){}
		
		return "";
	}
	
	public static void setUserPw(String userPw){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("user_pw", userPw);
		edit.commit();
	}
	
	public static String getUserPw(){
		if(pref == null)
			return "";
		try {
			return pref.getString("user_pw", "");
		} catch (ClassCastException e){}
		
		return "";
	}
	
	public static void saveNoticeIndexMGR(int currentIndex)
	{
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("noticeIndex", currentIndex);
		edit.commit();
	}
	
	public static int getNoticeIndexMGR(){
		if(pref == null)
			return 0;
		try {
			return pref.getInt("noticeIndex", 0);
		} catch (ClassCastException e){}
		
		return 0;
	}
	
	/**
	 * Decides whether to show a notice. Index 0 is saved and never shows. A new index is saved and
	 * shows at once. A repeated index shows only after the 7-day window. Example: with 5 stored, a
	 * call with 6 saves 6 and returns true; the next call with 6 returns true only if
	 * saveCurrentTimeForMGR last ran 7 or more days ago.
	 */
	public static boolean getcanNoticeMGR(int currentIndex)
	{
		if(pref == null)
			return false;
		try {

			if(currentIndex == 0)
			{
				saveNoticeIndexMGR(currentIndex);
				return false;
			}
			else if(pref.getInt("noticeIndex", 0) != currentIndex)
			{
				saveNoticeIndexMGR(currentIndex);
				return true;
			}
			else
				return getcanPopupForMGR();
		} catch (ClassCastException e){}
		
		return false;
	}
	
	public static void saveCurrentTime()
	{
		long currentTime = System.currentTimeMillis();

		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("popupTime", currentTime);
		edit.commit();	
	}
	
	public static boolean getcanPopup()
	{
		long currentTime = System.currentTimeMillis();
		if(pref == null)
			return true;
		try {
			// With no saved time the default 0 makes the difference the whole current epoch time,
			// so the first check allows the popup.
			if(currentTime - pref.getLong("popupTime", 0) < TIME_24HOUR)
				return false;
		} catch (ClassCastException e){}
		
		return true;
	}

	public static void saveCurrentTimeForMGR()
	{
		long currentTime = System.currentTimeMillis();

		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("popupTimeMGR", currentTime);
		edit.commit();	
	}
	
	public static boolean getcanPopupForMGR()
	{
		long currentTime = System.currentTimeMillis();
		if(pref == null)
			return true;
		try {
			if(currentTime - pref.getLong("popupTimeMGR", 0) < TIME_7DAYS)
				return false;
		} catch (ClassCastException e){}
		
		return true;
	}
	
	public static void setCountry(String countryName){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("country", countryName);
		edit.commit();
	}
	
	/**
	 * The default is the text "null", not a null reference, so callers must compare against that
	 * string.
	 */
	public static String getCountry(){
		if(pref == null)
			return "null";
		try {
			return pref.getString("country", "null");
		} catch (ClassCastException e){}
		
		return "null";
	}
	
	public static void setCountryIndex(int localeIndex){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("countryIndex", localeIndex);
		edit.commit();
	}
	
	public static int getCountryIndex(){
		if(pref == null)
			return 0;
		try {
			return pref.getInt("countryIndex", 0);
		} catch (ClassCastException e){}
		
		return 0;
	}
	
	public static boolean isRecvPush(){
		
		if(pref == null)
			return true;
		
		return pref.getBoolean("recv_push", true);
	}	
	
	public static void setRecvPush(boolean recv){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("recv_push", recv);
		edit.commit();
	}	
	
	/**
	 * Reads pref without a null check, so initSharedPref must already have run; missing fields
	 * come back as "None".
	 */
	public static Map getNoticeItem(int index){

		String category = pref.getString("notice_category_" + index, "None");
		String message = pref.getString("notice_message_" + index, "None");
		String date = pref.getString("notice_date_" + index, "None");
		
		Map itemMap = new HashMap();
		itemMap.put("category", category);
		itemMap.put("message", message);
		itemMap.put("date", date);
		
		return itemMap;
	}

	/**
	 * Writes three keys suffixed with the index, so saving to the same index overwrites the
	 * earlier notice.
	 */
	public static void setNoticeItem(Map itemMap, int index){

		SharedPreferences.Editor edit = pref.edit();
		edit.putString("notice_category_" + index, (String)itemMap.get("category"));
		edit.putString("notice_message_" + index, (String)itemMap.get("message"));
		edit.putString("notice_date_" + index, (String)itemMap.get("date"));
		edit.commit();
		
	}
	
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
	
	public static void setUserlevel(int userlevel){
		if(pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("userlevel", userlevel);
		edit.commit();
	}
	
	/**
	 * A missing level reads as -1 once preferences exist but as 0 before initSharedPref, so
	 * callers can see two different unset values.
	 */
	public static int getUserlevel(){
		if(pref == null)
			return 0;
		try {
			return pref.getInt("userlevel", -1);
		} catch (ClassCastException e){}
		
		return 0;
	}
}
