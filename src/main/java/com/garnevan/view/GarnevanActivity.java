/*
 * Builds the app's main screen, a tab host of five tabs, each showing a child activity started
 * from an intent, plus a right-edge navigation drawer with Setting and Logout entries, a custom
 * action bar title and an options menu. onCreate calls buildView, which sets up the drawer, the
 * action bar and the tab-change listener, then the tabs, their widths and their click handlers,
 * and finally picks the opening tab. State is shared through static GlobalValues fields (lastTab,
 * currentTab, login data, per-tab level counters) and the static Mainmenu that the static menu
 * helpers read. The tab children are looked up by their tags "Tab 1" to "Tab 5" through
 * getLocalActivityManager, so those tags tie the menu, drawer and reload code to the tabs.
 */
package com.garnevan.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garnevan.R;
import com.garnevan.data.GlobalValues;
import com.garnevan.subview.DownLoadMovieCtlListActivity;
import com.garnevan.subview.DrawerItemCustomAdapter;
import com.garnevan.subview.LoginActivity;
import com.garnevan.subview.academy;
import com.garnevan.subview.clubmain;
import com.garnevan.subview.draweritem;
import com.garnevan.view.action.FinishAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GarnevanActivity extends TabActivity {
	private static final String TAG = "GarnevanActivity";
	/**
	 * Holds the five tab indicator views in tab order; the tab-change listener indexes it by tab
	 * position, so its order must match the addTab order.
	 */
	ArrayList tab_views;
	private boolean reg = false;
	private static final String APP_CODE = "CAULY";
	private static final String SENDER_ID = "YOUR_SENDER_ID";
	public WebView webview;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Stays true only until the first tab-change callback, which clears it in place of writing
	 * lastTab in that branch.
	 */
	private boolean isFirstSetTab = true;
	private boolean isInFront;
	/**
	 * Static so the static helpers setActionItemVisiable and setActionItemDisable can reach the
	 * menu; it stays null until onCreateOptionsMenu or onPrepareOptionsMenu runs, and those
	 * helpers check for that.
	 */
	private static Menu Mainmenu;
	/**
	 * Set in onCreate and later used by processNoti to reach the NotificationManager.
	 */
	private static Context mContext;
	private DrawerLayout dlDrawer;
	private ListView lvNavList;
	private FrameLayout flContainer;
	/**
	 * True while the Logout entry is removed from items. It keeps hideItem(1) from running twice,
	 * since a second remove(1) on the one-item list left behind would throw
	 * IndexOutOfBoundsException.
	 */
	private boolean ischangedloginstatus = false;
	DrawerItemCustomAdapter adapter;
    private Intent tmp_intent;
    /**
     * Drawer entries, which DrawerItemClickListener maps by position: index 0 is Setting and index
     * 1 is Logout.
     */
    ArrayList<draweritem> items  ;
	        
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		tmp_intent = getIntent();
		mContext = this;
		FinishAction.isEnd=true;		
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		super.onCreate(savedInstanceState);
		buildView();
	}
	/**
	 * The order matters: setContentView must come first so findViewById finds the drawer views,
	 * and tab_views must be full before the first addTab, because adding the first tab selects it
	 * and fires the tab-change listener.
	 */
	private void buildView()
	{
		setContentView(R.layout.main_frame);

		// Setting is added at index 0 and Logout at index 1; hideItem(1), showItem(1) and the
		// click positions all depend on this order.
		items = new ArrayList<draweritem>();
        items.add(new draweritem(R.drawable.setting_icon, getString(R.string.Setting)));
        items.add(new draweritem(R.drawable.logout_menu_2, getString(R.string.Logout)));


        lvNavList = (ListView) findViewById(R.id.lv_activity_main_nav_list);
        flContainer = (FrameLayout) findViewById(R.id.fl_activity_main_container);

        adapter = new DrawerItemCustomAdapter(this, R.layout.listview_drawer_item,items);
        lvNavList.setAdapter(adapter);
        lvNavList.setOnItemClickListener(new DrawerItemClickListener());
        dlDrawer = (DrawerLayout) findViewById(R.id.dl_activity_main_drawer);
        
        // On every slide and when the drawer opens, the list is synced with the login state. For
        // example, a logged-out user opening the drawer gets hideItem(1) once with the flag set to
        // true; after logging in, the next slide calls showItem(1) and sets the flag back to
        // false.
        dlDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            	if(GlobalValues.isLogin()==false){
            		if(ischangedloginstatus==false){
            			hideItem(1);
            			ischangedloginstatus = true;
            		}
            	}
            	else if(ischangedloginstatus==true){
            		showItem(1);
            		ischangedloginstatus = false;
            	}
            	
            }
            @Override
            public void onDrawerOpened(View drawerView) {
            	if(GlobalValues.isLogin()==false){
            		if(ischangedloginstatus==false){
            			hideItem(1);
            			ischangedloginstatus = true;
            		}
            	}
            	else if(ischangedloginstatus==true){
            		showItem(1);
            		ischangedloginstatus = false;
            	}
            }

            @Override
            public void onDrawerClosed(View drawerView) {}

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
        // Taking instance of action bar
        ActionBar actionBar = getActionBar();
        // Replaces the built-in title with a centred custom view showing "Home"; setActionBarTitle
        // later inflates a new copy of this layout and swaps it in.
        View customView = getLayoutInflater().inflate(R.layout.actiontitle, null);
        ActionBar.LayoutParams params = 
        		new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER);
        TextView title = (TextView)customView.findViewById(R.id.actionbar_textview);
        title.setText("Home");
        actionBar.setCustomView(customView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        actionBar.setHomeButtonEnabled(true);
        
        // 여기에서 설정한 탭을 sub activity의 getParent()를 이용하여 접근할 수 있다.
		final TabHost tabHost = getTabHost();
		// Runs on every tab change, including the one fired by the first addTab. It records the
		// selected tab in GlobalValues.lastTab, shows the active icon for the selected tab and the
		// *_disa icon for each other tab, and calls ChangeAD with 1 to 4; tabs 3 and 4 both pass
		// 4.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int i = getTabHost().getCurrentTab();
				if(isFirstSetTab == true){
					isFirstSetTab = false;
				}
				else{
					GlobalValues.lastTab = i;
				}
			
				for (int y = 0; y < tab_views.size(); y++) {
					// Each indicator was inflated separately from the same layout, so each holds
					// its own tab1_image found through its own view.
					ImageView tab_image =(ImageView) ((View) tab_views.get(y)).findViewById(R.id.tab1_image);
					if (y == i) {						
						
						// Writes lastTab for the selected tab on every callback, so after the loop
						// it equals the current tab, the first callback included.
						GlobalValues.lastTab = y;
						switch (y) {
						case 0:
							tab_image.setImageResource(R.drawable.tab_mypage);
							ChangeAD(1);
							break;
						case 1:
							tab_image.setImageResource(R.drawable.tab_recommand);
							ChangeAD(2);
							break;
						case 2:
							tab_image.setImageResource(R.drawable.tab_clubs);
							ChangeAD(3);
							break;
						case 3:
							tab_image.setImageResource(R.drawable.tab_garnevan_itv);
							ChangeAD(4);
							break;
						case 4:
							tab_image.setImageResource(R.drawable.tab_download);
							ChangeAD(4);
							break;
						}

					}
					else {
						switch (y) {
						case 0:
							tab_image.setImageResource(R.drawable.tab_mypage_disa);
							break;
						case 1:
							tab_image.setImageResource(R.drawable.tab_recommand_disa);
							break;
						case 2:
							tab_image.setImageResource(R.drawable.tab_clubs_disa);
							break;
						case 3:
							tab_image.setImageResource(R.drawable.tab_garnevan_itv_disa);
							break;
						case 4:
							tab_image.setImageResource(R.drawable.tab_download_disa);
							break;
						}
					}
				}
			}
		});
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// The screen width read here is split into five equal tab widths below; for example, 1080
		// px gives 216 px per tab, and integer division drops any remainder, so 1082 px also gives
		// 216.
		wm.getDefaultDisplay().getMetrics(metrics);

		// 처음 만들어질 때 사이즈 먼저 받아오고 거기서 화면상의 비율로 세팅하는 부분
		
		tab_views=new ArrayList();
		// 각 탭의 background 이미지를 설정한 layout을 이용하여 TabHost에 Tab을 추가한다.
		TabHost.TabSpec Login = tabHost.newTabSpec("Tab 1");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the tab host supplies the layout params that are resized
		// further down.
		View tab_view =  inflater.inflate(R.layout.tab1, null);
		
		ImageView tab_image = (ImageView)tab_view.findViewById(R.id.tab1_image);
		tab_image.setImageResource(R.drawable.tab_mypage_disa);
		Login.setIndicator(tab_view);
		tab_views.add(tab_view);
		
		
		Intent LoginIntent = new Intent().setClass(this, LoginActivity.class);
		Login.setContent(LoginIntent);
		
		TabHost.TabSpec Academy = tabHost.newTabSpec("Tab 2");
		tab_view =  inflater.inflate(R.layout.tab1, null);
		tab_image = (ImageView)tab_view.findViewById(R.id.tab1_image);
		tab_image.setImageResource(R.drawable.tab_recommand_disa);
		Academy.setIndicator(tab_view);
		tab_views.add(tab_view);
		Intent AcademyIntent = new Intent().setClass(this, academy.class);
		// Only the second and third tab intents get FLAG_ACTIVITY_CLEAR_TOP.
		AcademyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Academy.setContent(AcademyIntent);

		TabHost.TabSpec ClubMain = tabHost.newTabSpec("Tab 3");
		tab_view =  inflater.inflate(R.layout.tab1, null);
		tab_image = (ImageView)tab_view.findViewById(R.id.tab1_image);
		tab_image.setImageResource(R.drawable.tab_clubs_disa);
		ClubMain.setIndicator(tab_view);
		tab_views.add(tab_view);
		Intent ClubMainIntent = new Intent().setClass(this, clubmain.class);
		ClubMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ClubMain.setContent(ClubMainIntent);			
				
        TabHost.TabSpec iTV = tabHost.newTabSpec("Tab 4");
		tab_view =  inflater.inflate(R.layout.tab1, null);
		tab_image = (ImageView)tab_view.findViewById(R.id.tab1_image);
		tab_image.setImageResource(R.drawable.tab_garnevan_itv_disa);
		iTV.setIndicator(tab_view);
		tab_views.add(tab_view);
		// The tag "Tab 4" set above is what setTabReload and the menu use to cast this child to
		// RealTimeActivity, so renaming a tag breaks those lookups.
		Intent iTVIntent = new Intent().setClass(this, RealTimeActivity.class);
		iTV.setContent(iTVIntent);
		
		TabHost.TabSpec GameDownLoad = tabHost.newTabSpec("Tab 5");
		tab_view =  inflater.inflate(R.layout.tab1, null);
		tab_image = (ImageView)tab_view.findViewById(R.id.tab1_image);
		tab_image.setImageResource(R.drawable.tab_download_disa);
		GameDownLoad.setIndicator(tab_view);
		tab_views.add(tab_view);
		Intent GameDownLoadIntent = new Intent().setClass(this, DownLoadMovieCtlListActivity.class);
		GameDownLoad.setContent(GameDownLoadIntent);
		
		// TabHost에 Tab을 추가
		tabHost.addTab(Login);
		// The earlier addTab(Login) already selected tab 0 and ran the listener over the complete
		// tab_views list.
		tabHost.addTab(Academy);
		tabHost.addTab(ClubMain);
		tabHost.addTab(iTV);
        tabHost.addTab(GameDownLoad); 
		// 각 탭의 크기와 클릭 동작을 설정한다.
		final TabWidget tabWidget = tabHost.getTabWidget();
		// getChildAt returns a tab view only after the tabs have been added, so this block must
		// follow the addTab calls.
		View view0 = tabWidget.getChildAt(0);
		ViewGroup.LayoutParams params0 = view0.getLayoutParams();
		params0.width = metrics.widthPixels / 5;
		// The height is a fixed 200 pixels, while the width scales with the screen.
		params0.height = 200;
		view0.setLayoutParams(params0);
		// Replaces the default tab click so that a tap on the tab already selected also calls
		// setTabReload, which takes it back to its first page.
		view0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTab()==0)
					setTabReload();
				tabHost.setCurrentTab(0);
			}
		});
		
		View view1 = tabWidget.getChildAt(1);
		ViewGroup.LayoutParams params1 = view1.getLayoutParams();
		params1.width = metrics.widthPixels / 5;
		params1.height = 200;
		view1.setLayoutParams(params1);
		// Same pattern as tab 0: a tap on the tab already selected reloads it before reselecting.
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTab()==1)
					setTabReload();
				tabHost.setCurrentTab(1);
			}
		});
		
		View view2 = tabWidget.getChildAt(2);
		ViewGroup.LayoutParams params2 = view2.getLayoutParams();
		params2.width = metrics.widthPixels / 5;
		params2.height = 200;
		view2.setLayoutParams(params2);
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTab()==2)
					setTabReload();
				tabHost.setCurrentTab(2);
			}
		});
		
		View view3= tabWidget.getChildAt(3);
		ViewGroup.LayoutParams params3 = view3.getLayoutParams();
		params3.width = metrics.widthPixels / 5;
		params3.height = 200;
		view3.setLayoutParams(params3);
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTab()==3)
					setTabReload();
				tabHost.setCurrentTab(3);
			}
		});
        
		View view4= tabWidget.getChildAt(4);
		ViewGroup.LayoutParams params4 = view4.getLayoutParams();
		params4.width = metrics.widthPixels / 5;
		params4.height = 200;
		view4.setLayoutParams(params4);
		view4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tabHost.getCurrentTab()==4)
					setTabReload();
				tabHost.setCurrentTab(4);
			}
		});

		// A currentTab of -1 means no tab was requested, and the third tab (clubmain) opens by
		// default.
		if(GlobalValues.currentTab!=-1)
			tabHost.setCurrentTab(GlobalValues.currentTab);
		else
			tabHost.setCurrentTab(2);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Acts only when GlobalValues.lastTab equals the current tab, which is the case on a repeat
	 * tap because the tab listener keeps lastTab in step. It resets that tab's level counter and
	 * rebuilds the child activity at a fixed level; the fifth tab (index 4) is left unchanged.
	 */
	public void setTabReload(){
		 int i = getTabHost().getCurrentTab();
		 if(GlobalValues.lastTab==i){
			 switch(i){
			 case 0:
				 GlobalValues.level_of_myact=0; // 해당 activity의 단계별 수정을 위한 변수
				LoginActivity t1activity = (LoginActivity) getLocalActivityManager().getActivity("Tab 1");
			 t1activity.buildLogin(0);
			 break;
			 case 1:
				 GlobalValues.level_of_recommand=0;
				 academy t2activity = (academy) getLocalActivityManager().getActivity("Tab 2");
				 t2activity.buildAcademy(1);
			 break;
			 case 2:
				 GlobalValues.level_of_location=0;
				 clubmain t3activity = (clubmain) getLocalActivityManager().getActivity("Tab 3");
				 t3activity.buildClubMain(1);
			 break;
			 case 3:
				 RealTimeActivity t4activity = (RealTimeActivity) getLocalActivityManager().getActivity("Tab 4");
				 t4activity.buildBuildiTV(0);
			 	break;
			 case 4:			 
				 break;
			 }
		 }
	}
	
	/**
	 * Inflates a fresh title view and installs it in place of the current one. Only levels 0, 1,
	 * 4, 5 and 6 set text; for any other level the text stays as defined in the layout.
	 */
	public void setActionBarTitle(int level){
		ActionBar actionBar = getActionBar();
		View customView = getLayoutInflater().inflate(R.layout.actiontitle, null);
		ActionBar.LayoutParams params = 
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
						Gravity.CENTER);
		TextView title = (TextView)customView.findViewById(R.id.actionbar_textview);
		switch(level){
		case 0:
			title.setText(getString(R.string.MyPage));
			break;
		case 4:
			title.setText(getString(R.string.BillizoneiTV));
			break;
		case 1:
			title.setText(getString(R.string.RecommandGame));
			break;
		case 5:
			title.setText(getString(R.string.ClubMovie));
			break;
		case 6:
			title.setText(getString(R.string.DownLoadFile));
			break;
		}
		actionBar.setCustomView(customView, params);

	}

	@Override
    public void onResume() {
        super.onResume();

        this.isInFront = true;   
        // Publishes this activity as mainMetroActivity.topContext each time it comes to the front.
        mainMetroActivity.topContext = this;
    }
	
    /**
     * Static so any screen can call it with its own Context as the dialog owner; the strings are
     * read through the application context, and the confirm button only closes the dialog.
     */
    public static void showNeedLogin(Context con ){
    	new AlertDialog.Builder(con)
        .setTitle(con.getApplicationContext().getResources().getString(R.string.NeedLogin))
        .setMessage(con.getApplicationContext().getResources().getString(R.string.DoLogin))
        .setPositiveButton(con.getApplicationContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        }).create().show();
    }
	
	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			// Passing true lets the task be interrupted if it is running.
			mRegisterTask.cancel(true);
		}
		super.onDestroy();
	
	}
	
	/**
	 * Returns early when the intent has no extras or the message is null or empty. Otherwise it
	 * shows the title and message in a dialog, stores the notice at slot 0 of the ten-slot
	 * GlobalValues list, and clears the app's status-bar notifications.
	 */
	public void processNoti(Context context, Intent intent){
		if(intent.getExtras()==null)
			return;
		final String title = intent.getExtras().getString("title");
		final String message = intent.getExtras().getString("message");
		if(message==null || message.equals(""))
			return;
			
		AlertDialog alertDialog = new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        }).create();
        alertDialog.show();	
        
	    	
        /***********여기는 notification으로 저장하기 위한 과정입니다**********************/
		Map im;
		// Shifts the stored notices down one slot, from slot 8 to slot 0, so each item is copied
		// before its own slot is overwritten; whatever was in slot 9 is dropped. Slots whose
		// category equals the NotExist string are not copied. For example, with slots 0 to 2
		// filled, 2 goes to 3, 1 to 2 and 0 to 1, then the new notice goes into 0.
		for(int i=8; i>=0; i--){
			im = GlobalValues.getNoticeItem(i);
			if(!im.get("category").equals(getString(R.string.NotExist)))
				GlobalValues.setNoticeItem(im, i+1);
		}
    	im	= new HashMap<String, Object>();
    	im.put("category", title);
    	im.put("message", message);
    	// The date is stored as text in yyyy-MM-dd form, using the default locale and time zone.
    	im.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    	GlobalValues.setNoticeItem(im, 0);
 		// 여기까지
 		
        NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one that led
        // here.
        nm.cancelAll();

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mInflater = getMenuInflater();

		mInflater.inflate(R.menu.menu_drawer, menu);
		// Kept statically so the static visibility helpers can change it later.
		Mainmenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For the home button, the target is chosen by comparing the item's title text with string
		// resources; each match forwards a fixed page number to a tab child. Any title that
		// matches nothing sets forisAPP to 0 and brings mainMetroActivity back with CLEAR_TOP.
		switch (item.getItemId()) {
		case android.R.id.home: {
			if(item.getTitle().equals(getString(R.string.mycareer)))
				goToMyPage(1);
			else if(item.getTitle().equals(getString(R.string.myAvg)))
				goToMyPage(2);
			else if(item.getTitle().equals(getString(R.string.myStatistics)))
				goToMyPage(3);
			else if(item.getTitle().equals(getString(R.string.myDetailInfo)))
				goToMyPage(4);
			else if(item.getTitle().equals(getString(R.string.MyMovie)))
				goToMyPage(5);
			else if(item.getTitle().equals(getString(R.string.myClub)))
				goToMyPage(6);
			else if(item.getTitle().equals(getString(R.string.clubmain)))
				goToClubMain(2);
			else if(item.getTitle().equals(getString(R.string.RecommandGame)))
				goToAcademy(2);
			else if(item.getTitle().equals(getString(R.string.MyClubMGT)))
				goToMyPage(8);
			else if(item.getTitle().equals(getString(R.string.MyPage)))
				goToPage(0);
			else if(item.getTitle().equals(getString(R.string.ClubMovie))){
				GlobalValues.level_of_location=0;
				clubmain t3activity = (clubmain) getLocalActivityManager().getActivity("Tab 3");
				t3activity.buildClubMain(1);
			}
			else if(item.getTitle().equals(getString(R.string.BillizoneiTV))){
				GlobalValues.level_of_realtime=0;
				RealTimeActivity t4activity = (RealTimeActivity) getLocalActivityManager().getActivity("Tab 4");
				t4activity.buildBuildiTV(0);
			}
			else if(item.getTitle().equals(getString(R.string.DownLoadFile))){
			     DownLoadMovieCtlListActivity t5activity = (DownLoadMovieCtlListActivity) getLocalActivityManager().getActivity("Tab 5");
			     t5activity.buildFileList();
			}	
			else{
				GlobalValues.forisAPP=0;
				Intent intent = new Intent(this, mainMetroActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			return true;
		}
		
		default: {
			// The drawer item toggles the drawer on the right edge.
			if(item!=null && item.getItemId()==R.id.drawer){			
				if (dlDrawer.isDrawerOpen(Gravity.RIGHT)) 
					dlDrawer.closeDrawer(Gravity.RIGHT);
				else 
					dlDrawer.openDrawer(Gravity.RIGHT);
				return true;				
			}
		}			
		}
		// Items not handled above go to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Always rebuilds the first tab at level 0, whatever pg is.
	 */
	public void goToPage(int pg){
		LoginActivity t1activity = (LoginActivity) getLocalActivityManager().getActivity("Tab 1");	
		t1activity.buildLogin(0);
	}
	
	/**
	 * Forwards pg to the first tab's child so it can load that page.
	 */
	public void goToMyPage(int pg){
		LoginActivity t1activity = (LoginActivity) getLocalActivityManager().getActivity("Tab 1");	
	    t1activity.tryToGetWebViewForMyPage(pg);
	}
	
	public void goToClubMain(int pg){
		 clubmain t3activity = (clubmain) getLocalActivityManager().getActivity("Tab 3");
		 t3activity.buildClubMain(pg);		
	}
	
	public void goToAcademy(int pg){
		 academy t2activity = (academy) getLocalActivityManager().getActivity("Tab 2");
		 t2activity.buildAcademy(pg);
	}
	
	/**
	 * Refreshes the static menu reference. The logout button is shown only on tab 0 when logged in
	 * with currentMyPage 7, and hidden on tab 0 when logged in on any other page. The else belongs
	 * to the inner if, so when the user is not on tab 0 or not logged in, the visibility is left
	 * as it was.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Mainmenu = menu;
		if(Mainmenu == null)
			return true;
		MenuItem find = Mainmenu.findItem(R.id.logoutbtn);
		if(GlobalValues.lastTab==0 && GlobalValues.isLogin())
			if(GlobalValues.currentMyPage==7){
				if(find!=null)
					find.setVisible(true);	
			}
			else{
				if(find!=null)
					find.setVisible(false);		
			}
		return true;
	}
	
	/**
	 * Level 0 shows the logout button when logged in on page 7; levels 1 to 4 hide it when logged
	 * in; any other level, and every level while logged out, leaves it unchanged.
	 */
	public static void setActionItemVisiable(int level){
		if(Mainmenu == null)
    		return;
		MenuItem find = Mainmenu.findItem(R.id.logoutbtn);
		switch(level){
		case 0:
			if(GlobalValues.isLogin() && GlobalValues.currentMyPage==7 && find!=null)
				find.setVisible(true);	
			break;
		case 1:
			if(GlobalValues.isLogin())
			if(Mainmenu!=null){
			     find = Mainmenu.findItem(R.id.logoutbtn);			     
	    		if(find!=null)
	    			find.setVisible(false);
			}
			break;
		case 2:
			if(GlobalValues.isLogin())
			if(Mainmenu!=null){
			     find = Mainmenu.findItem(R.id.logoutbtn);		  
	    		if(find!=null)
	    			find.setVisible(false);
			}
			break;
		case 3:
			if(GlobalValues.isLogin())
			if(Mainmenu!=null){
			     find = Mainmenu.findItem(R.id.logoutbtn);		     
	    		if(find!=null)
	    			find.setVisible(false);	
			}
			break;
		case 4:
			if(GlobalValues.isLogin())
			if(Mainmenu!=null){
			     find = Mainmenu.findItem(R.id.logoutbtn);		     
	    		if(find!=null)
	    			find.setVisible(false);
			}
			break;
		}
		
	}	
	
	/**
	 * Only level 0 has an effect: it hides the logout button if the menu exists.
	 */
	public static void setActionItemDisable(int level){
		switch(level){
		case 0:
			if(Mainmenu!=null)
		     Mainmenu.findItem(R.id.logoutbtn).setVisible(false);
			break;
		}
	}
	
	/**
	 * Instance counterpart to setActionItemDisable: only level 0 shows the logout button.
	 */
	public void setActionItemEnable(int level){
		switch(level){
		case 0:
			if(Mainmenu!=null)
		     Mainmenu.findItem(R.id.logoutbtn).setVisible(true);
			break;
		}
			
	}

	/**
	 * pos must be a valid index in items. A new adapter is built over the same list and set on the
	 * drawer list so it redraws.
	 */
	public void hideItem(int pos)
	{
		items.remove(pos);
        adapter = new DrawerItemCustomAdapter(this, R.layout.listview_drawer_item,items);
        lvNavList.setAdapter(adapter);
	} 
	/**
	 * Only pos 1 adds the Logout entry back, appended at the end; with only Setting left, it lands
	 * at index 1 again. The adapter is rebuilt for any pos.
	 */
	public void showItem(int pos)
	{
	if(pos==1)
		items.add(new draweritem(R.drawable.logout_menu_2, getString(R.string.Logout)));
        adapter = new DrawerItemCustomAdapter(this, R.layout.listview_drawer_item,items);
        lvNavList.setAdapter(adapter);
	} 
	
	
    /**
     * Position 0 opens SettingsActivity. Position 1 logs out: it switches to the first tab, clears
     * the login fields and privilege level in GlobalValues, resets level_of_myact, and rebuilds
     * the login child at level 0.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingsActivity.class);
				startActivity(intent);
				break;
			case 1:
					// Selecting the tab fires the tab listener, which also writes lastTab.
					getTabHost().setCurrentTab(0);
					GlobalValues.lastTab = 0;
					GlobalValues.setLogin(false);	
					GlobalValues.USER_PRIVILEGES = 0;
					GlobalValues.setUserName("");
					GlobalValues.setUserId("");	
					GlobalValues.setUserPw("");
					GlobalValues.setUserlevel(0);
					GlobalValues.level_of_myact=0; // 해당 activity의 단계별 수정을 위한 변수
					LoginActivity t1activity = (LoginActivity) getLocalActivityManager().getActivity("Tab 1");
					t1activity.buildLogin(0);
				break;
			}

            // The drawer closes after any item tap.
            dlDrawer.closeDrawer(lvNavList);
        }
    }
    
    public void ChangeAD(int indexCall)
    {
    }
    /**
     * Sends every link the WebView tries to open to an external ACTION_VIEW intent, and returns
     * true so the WebView does not load it itself. D-pad left and right move back and forward
     * through the WebView history when that is possible.
     */
    class WebClientForAD extends WebViewClient {
     	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
    	}
    	 
    	@Override
    	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    		int keyCode = event.getKeyCode();

    		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && view.canGoBack()) {
    			view.goBack();
    		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
    				&& view.canGoForward()) {
    			view.goForward();
    		}

    		// Returning false lets the WebView go on to handle the key as usual, even after a back
    		// or forward step.
    		return false;
    	}
    }	

  
}
