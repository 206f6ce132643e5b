/*
 * Reports this device's GCM push registration to the server through HttpsSender, using EUC-KR
 * encoding. check_regId_to_garnevan asks the server whether the device key is known and
 * unregisters from GCM when the reply lacks "true". The three set_push_to_garnevan variants post
 * the registration id, device key and push flag to /sendDeviceKey.action and differ only in their
 * extra fields. Each method catches every exception and only prints the outcome.
 */
package com.garnevan.gcm;

import android.content.Context;
import android.os.Build;

import com.HTTPsSender.HttpsSender;
import com.garnevan.utils.DeviceUtil;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMCtl {

	public static void check_regId_to_garnevan(Context _context, final String _gcm_regid){
		

		String result = null;
	
	    try {
	    	HttpsSender _sender = HttpsSender.getInstance(_context);
	    	
	    	List<NameValuePair> _list = new ArrayList<NameValuePair>();
	    	
	    	String dev_key = DeviceUtil.getGlobalDeviceToken(_context);
	    	_list.add(new BasicNameValuePair("dev_key",dev_key));
	    	
	    	_sender.setEncoding("euc-kr");	    	
	    	
	    	_sender.sendRequestString("/mobilepushsettings/checkRegIdAndroidDev.jsp", _list);	    	
	    	// The reply is read from the sender's public result field after sendRequestString
	    	// returns.
	    	result = _sender.result;
			
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
			e.printStackTrace();	
			// Without an answer the registration is kept.
			return;
		}
	    
	    System.out.println("checkRegIdAndroidDev result:" + result);
	    
	    boolean _isRegistered = false;
	    // This is a substring test, so any reply containing "true" anywhere counts as registered,
	    // while a null reply or any other text leads to unregistering.
	    if(result != null && result.contains("true"))
	    	_isRegistered = true;
		
	    if(!_isRegistered) GCMRegistrar.unregister(_context);
	}
	
	
	public static void set_push_to_garnevan(Context _context, final String _gcm_regid, final boolean _recvPush){
		

		String result = null;
	
	    try {
	    	HttpsSender _sender = HttpsSender.getInstance(_context);
	    	
	    	List<NameValuePair> _list = new ArrayList<NameValuePair>();
	    	// Built as DEVICE:BRAND:MODEL from android.os.Build, joined with colons.
	    	String device = Build.DEVICE + ":" + Build.BRAND + ":" + Build.MODEL;
			_list.add(new BasicNameValuePair("reg_id",_gcm_regid));
			_list.add(new BasicNameValuePair("os","android"));			
			_list.add(new BasicNameValuePair("device",device));
			_list.add(new BasicNameValuePair("phone","1111111111111"));
			
			String dev_key = DeviceUtil.getGlobalDeviceToken(_context);
			_list.add(new BasicNameValuePair("dev_key",dev_key));
			
			// The push preference is sent as "y" or "n".
			String _push_recv_check = (_recvPush)?"y":"n";
			_list.add(new BasicNameValuePair("push_recv",_push_recv_check));
	    	
	    	
	    	_sender.setEncoding("euc-kr");	    	
	    	
	    	// push_send, together with os, device and phone, is sent only by this variant.
	    	_list.add(new BasicNameValuePair("push_send","y"));
	    	_sender.sendRequestString("/sendDeviceKey.action", _list);	    	
	    	result = _sender.result;
			
		} catch (Exception e) {
			// On failure, result stays null and the line below prints "setPushAndroidDev
			// result:null".
			System.out.println("" + e.getMessage());
			e.printStackTrace();	
		}
	    
	    System.out.println("setPushAndroidDev result:" + result);
	}
	

	/**
	 * Sends only reg_id, dev_key and push_recv, without the os, device, phone and push_send fields
	 * of set_push_to_garnevan.
	 */
	public static void set_push_to_garnevan2(Context _context, final String _gcm_regid, final boolean _recvPush){
		

		String result = null;
	
	    try {
	    	HttpsSender _sender = HttpsSender.getInstance(_context);
	    	
	    	List<NameValuePair> _list = new ArrayList<NameValuePair>();
	    	String device = Build.DEVICE + ":" + Build.BRAND + ":" + Build.MODEL;
			_list.add(new BasicNameValuePair("reg_id",_gcm_regid));		
			
			String dev_key = DeviceUtil.getGlobalDeviceToken(_context);
			_list.add(new BasicNameValuePair("dev_key",dev_key));
			
			String _push_recv_check = (_recvPush)?"y":"n";
			_list.add(new BasicNameValuePair("push_recv",_push_recv_check));
	    	
	    	
	    	_sender.setEncoding("euc-kr");	    	
	    	
	    	_sender.sendRequestString("/sendDeviceKey.action", _list);	    	
	    	result = _sender.result;
			
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
			e.printStackTrace();	
		}
	    
	    System.out.println("setPushAndroidDev result:" + result);
	}	
	/**
	 * Same three fields as set_push_to_garnevan2, plus the given user id under "id".
	 */
	public static void set_push_to_garnevan3(Context _context, final String _gcm_regid, final boolean _recvPush, String _userid){
		

		String result = null;
	
	    try {
	    	HttpsSender _sender = HttpsSender.getInstance(_context);
	    	
	    	List<NameValuePair> _list = new ArrayList<NameValuePair>();
	    	String device = Build.DEVICE + ":" + Build.BRAND + ":" + Build.MODEL;
			_list.add(new BasicNameValuePair("reg_id",_gcm_regid));		
			
			String dev_key = DeviceUtil.getGlobalDeviceToken(_context);
			_list.add(new BasicNameValuePair("dev_key",dev_key));
			
			String _push_recv_check = (_recvPush)?"y":"n";
			_list.add(new BasicNameValuePair("push_recv",_push_recv_check));
			
			_list.add(new BasicNameValuePair("id",_userid));
	    	
	    	
	    	_sender.setEncoding("euc-kr");	    	
	    	
	    	_sender.sendRequestString("/sendDeviceKey.action", _list);	    	
	    	result = _sender.result;
			
		} catch (Exception e) {
			System.out.println("" + e.getMessage());
			e.printStackTrace();	
		}
	    
	    System.out.println("setPushAndroidDev result:" + result);
	}	
}
