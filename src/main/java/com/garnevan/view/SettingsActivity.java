/*
 * Settings screen with a push-notification checkbox and a searchable country spinner, both backed
 * by GlobalValues. Clicking the checkbox saves the new state and starts myAyncTask, which sends
 * the registration id and that choice through GCMCtl off the UI thread. getCountryList requests
 * /getCountryList.action with an HTTPS task given this activity as context, and doAfter turns the
 * countryList in a result map into spinner entries. arraycountryList and arraycountryName are
 * filled in the same order, so a spinner position indexes both.
 */
package com.garnevan.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.HTTPsSender.HttpsSender;
import com.HTTPsSender.MyAsyncTask_Https;
import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.gcm.GCMCtl;
import com.garnevan.utils.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SettingsActivity extends AsyncActivity{
	protected Context mContext;
	protected HttpsSender httpssender;
	SearchableSpinner countrySpinner;
	ArrayList<DataInfo> arraycountryList = new ArrayList<DataInfo>();
	ArrayList<String> arraycountryName = new ArrayList<String>();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    mContext=this;
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.settings);
	    
	    //setting Push receive
	    final CheckBox recv = (CheckBox)findViewById(R.id.recv_puch);
	    // Starts from the stored preference.
	    recv.setChecked(GlobalValues.isRecvPush());
	    
	    recv.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    
		    	// The box is looked up again by id; the value saved here is what the background
		    	// task sends.
		    	GlobalValues.setRecvPush(((CheckBox)findViewById(R.id.recv_puch)).isChecked());
		    	// The task's background step tells the server the choice. onPostExecute
		    	// clears mRegisterTask.
		    	mRegisterTask=new myAyncTask().execute(null,null);
		    	
		    }
	    });
	    

	    countrySpinner = (SearchableSpinner)findViewById(R.id.setting_countryname);
		countrySpinner.setTitle(getString(R.string.selectitem));
		countrySpinner.setPositiveButton(getString(R.string.search));
	    countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Position 0 is the not-selected entry whose code is the string "null"; both code
				// and position are saved so doAfter can restore the selection.
				GlobalValues.setCountry(arraycountryList.get(position).countryCode);
				GlobalValues.setCountryIndex(position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	    
	  //Country Name code 조회
		getCountryList();
	}	
	
	protected void onResume(){
		super.onResume();
		mainMetroActivity.topContext = this;
	
	}
	
	protected void onDestroy(){
		super.onDestroy();
		countrySpinner=null;
		arraycountryList.clear();
		arraycountryName.clear();
		
	}
	
private void getCountryList(){
		
		MyAsyncTask_Https myAyncTask_http=new MyAsyncTask_Https();
		myAyncTask_http.setContext(mContext);
		// Sends an empty parameter list and names euc-kr as the encoding for the request.
		myAyncTask_http.setAction("/getCountryList.action",new ArrayList<NameValuePair>(),"euc-kr");
		myAyncTask_http.execute(null,null);

	}
	
	public void doAfter(Map result) {
		try {		
			// Any failure in here, such as a missing countryList or an entry without a comma, is
			// caught and printed before the adapter is set.
			result_data_list =(List) result.get("countryList");					
			// The placeholder goes first in both lists so spinner position 0 means no country.
			addinfo(getString(R.string.NotSelect),"null");
			arraycountryName.add(getString(R.string.NotSelect));
			
			for (int i = 0; i < result_data_list.size(); i++) {
	        //"code,name" 형식을 국가 코드와 국가 이름으로 나눈다
				String locale = (String)((Map)result_data_list.get(i)).get("name");
				// Splits at the first comma only: "KR,Korea" gives code KR and name Korea, while
				// any later commas stay in the name.
				String country_code = locale.substring(0,locale.indexOf(","));
				String country_name = locale.substring(locale.indexOf(",")+1, locale.length());
				addinfo(country_name,country_code);
				arraycountryName.add(country_name);
				
			}
			// The index saved by onItemSelected is applied as a plain position in the rebuilt
			// list.
			int countryIndex = GlobalValues.getCountryIndex();
			ArrayAdapter country_adapter = new ArrayAdapter(mContext,R.layout.spinner_item_xml, arraycountryName);
			country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			countrySpinner.setPrompt(getString(R.string.SelectClub));
			countrySpinner.setSelection(countryIndex);				
			countrySpinner.setAdapter(country_adapter);
			// Selection is set again after setAdapter so it applies to the new entries.
			countrySpinner.setSelection(countryIndex);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	
	}
	
	/**
	 * Pairs a display name with the code stored in GlobalValues when its position is chosen.
	 */
	class DataInfo{		
		public String countryname;
		public String countryCode;
	
	};
	
	private void addinfo(String countryname, String countryCode){
		DataInfo info = new DataInfo();		
		info.countryname = countryname;
		info.countryCode = countryCode;
		arraycountryList.add(info);
		
	}
	
	AsyncTask<String,String,Boolean> mRegisterTask;
	
	public class myAyncTask extends AsyncTask<String,String,Boolean> {
		public myAyncTask() {

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread; the Boolean result is always false and only onPostExecute
			// follows.
			GCMCtl.set_push_to_garnevan2(mContext, GlobalValues.regId, GlobalValues.isRecvPush());
			return false;
			
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mRegisterTask = null;
			
		}
	}

}
