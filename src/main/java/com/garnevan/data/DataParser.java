/*
 * Maps a content item, given as a raw Map, to the strings a list row shows; the GlobalValues.APP_*
 * value in isApp chooses which keys are read and what fixed text is used. Every getter starts from
 * "", so a section code with no matching branch yields an empty string, except getWriter, which
 * falls back to "Club Games".
 */
package com.garnevan.data;

import android.content.Context;

import com.garnevan.R;

import java.util.Map;

public class DataParser {
	
	public static String getTitle(Map item, int isApp, int SectionNumber) {
		String retValue = "";
		// Time-sale and shop items have no title field, so the section number is used instead:
		// section 3 gives "3Shot".
		if(isApp == GlobalValues.APP_TIMESALE || isApp == GlobalValues.APP_SHOP)
			retValue = SectionNumber + "Shot";
		else if(isApp == GlobalValues.APP_COMPETITION)
			retValue = (String)item.get("title");
		else if(isApp == GlobalValues.APP_CLUBMAIN){
			retValue = (String)item.get("title");
		}
		return retValue;
	}

	public static String getWriter(Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE)
			retValue = "My Page";
		else if(isApp == GlobalValues.APP_COMPETITION)
			retValue = (String)item.get("writer");
		else if(isApp == GlobalValues.APP_CLUBMAIN)
			retValue = "";
		else
			retValue = "Club Games";
		return retValue;
	}
	
	public static String getseq(Map item) {
		return (String)item.get("seq");
	}
	
	public static String getRecommand(Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE)
			retValue = "";
		else if(isApp == GlobalValues.APP_COMPETITION)
			retValue = "Like:" + (String)item.get("recommand");
		else
			retValue = "";
		return retValue;
	}

	public static String getDate(Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE || isApp == GlobalValues.APP_SHOP){			
			// For time-sale and shop items, the date slot shows a location taken from the file
			// path. For example, "media/halla_clip.mp4" splits to "halla_clip.mp4", the text
			// before the first underscore is "halla", and getLocName maps that to its display
			// name.
			String[] pathParts = ((String)item.get("filName")).split("/");
			retValue = GlobalValues.getLocName(pathParts[pathParts.length-1].split("_")[0]); 
		}
		else if(isApp == GlobalValues.APP_COMPETITION || isApp == GlobalValues.APP_CLUBMAIN)
			retValue = (String)item.get("regdate");
		else
			retValue = "";
		return retValue;
	}
	
	public static String getUrl(Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE  || isApp == GlobalValues.APP_SHOP)
			retValue = (String)item.get("filName");
		else if(isApp == GlobalValues.APP_COMPETITION  || isApp == GlobalValues.APP_CLUBMAIN)
			retValue = (String)item.get("movie");
		else
			retValue = "";
		return retValue;
	}
	
	public static String getImage(Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE  || isApp == GlobalValues.APP_SHOP)
			retValue = (String)item.get("imageName");
		else if(isApp == GlobalValues.APP_COMPETITION  || isApp == GlobalValues.APP_CLUBMAIN)
			retValue = (String)item.get("image");
		else
			retValue = "";
		return retValue;
	}
	
	public static String getHit(Context mContext, Map item, int isApp) {
		String retValue = "";
		if(isApp == GlobalValues.APP_TIMESALE)
			retValue = "";
		else if(isApp == GlobalValues.APP_COMPETITION)
			retValue = mContext.getString(R.string.viewcount) + ": " + (String)item.get("hit");
		else
			retValue = "";
		return retValue;
	}


}
