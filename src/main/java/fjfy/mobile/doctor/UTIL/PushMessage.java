/*
 * Sends device registration and status updates to a push server by building a query URL and
 * passing it to MyHttpConnection.finalConnect, which discards the response. Every method does
 * nothing when Constant.BLN_PUSHSERVICE_SWITCH is false and substitutes Constant.ANDROID_DEVICE_ID
 * for a blank device id. All exceptions are printed and swallowed, so callers never learn whether
 * a call succeeded.
 */
package fjfy.mobile.doctor.UTIL;

import java.net.URLEncoder;

import mycom.db.MyHttpConnection;

public class PushMessage {
	
	public static void AddAndroidDevice(String androidDevice){
		try
		{
			if(!Constant.BLN_PUSHSERVICE_SWITCH)
				return;
			String ad = androidDevice;
			// Because of trim(), an id of only spaces also falls back to the default; a null id
			// throws NullPointerException here, which the outer catch prints.
			if(ad.trim().isEmpty())
			{
				ad = Constant.ANDROID_DEVICE_ID;
			}
			
			String _myUrl = Constant.URL_ADD_ANDROID_DEVICE + URLEncoder.encode(ad, "UTF-8");
			MyHttpConnection myConnection = new MyHttpConnection();
			myConnection.finalConnect(_myUrl, null);
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public static void OfflineAndroidDevice(String androidDevice){		
		UpdateAndroidDeviceStatus(androidDevice,"2");
	}
	
	
	public static void UpdateAndroidDeviceStatus(String androidDevice, String status){
		
		try
		{
			if(!Constant.BLN_PUSHSERVICE_SWITCH)
				return;
			String ad = androidDevice;
			if(ad.trim().isEmpty())
			{
				ad = Constant.ANDROID_DEVICE_ID;
			}
			// commConnect sends this as GET or POST depending on whether the full URL contains
			// /API/. Both values are URL-encoded as UTF-8, so a space becomes +.
			String _myUrl =
					
		             Constant.PUSH_SERVER_IP + "app/UpdateAndroidDeviceStatus?androidDevice="
		             + URLEncoder.encode(ad, "UTF-8") + "&status="+ URLEncoder.encode(status, "UTF-8");
		    
			MyHttpConnection myConnection = new MyHttpConnection();
			myConnection.finalConnect(_myUrl, null);
					
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public static void UpdateUserId(String androidDevice, String userId){
		
		try
		{
			if(!Constant.BLN_PUSHSERVICE_SWITCH)
				return;
			String ad = androidDevice;
			if(ad.trim().isEmpty())
			{
				ad = Constant.ANDROID_DEVICE_ID;
			}
			String _myUrl =
		             Constant.PUSH_SERVER_IP + "app/UpdateUserIdByAndroidDevice?androidDevice="
		             + URLEncoder.encode(ad, "UTF-8") + "&userId="+ URLEncoder.encode(userId, "UTF-8");
		    
			MyHttpConnection myConnection = new MyHttpConnection();
			myConnection.finalConnect(_myUrl, null);
					
		}catch(Exception ex){ex.printStackTrace();}
	}	
}
