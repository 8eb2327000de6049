/*
 * Logs a doctor in against the server, turns the JSON reply into LoginJsonListVo, UserInfo and
 * DepartmentList objects, and keeps the session in static Constant fields and the private
 * "userInfo" SharedPreferences. AndroidUserLogon posts the credentials through MyHttpConnection,
 * then hands the reply text to WebViewUserLogon, which parses it with AnalysisLoginJson. Logon and
 * Logout share the static cookie store in mycom.util.Constant with connectPost. connectPost reuses
 * that store on each POST and replaces it after every HTTP 200, so cookies from one call go out on
 * the next.
 */
package fjfy.mobile.doctor.DB;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import fjfy.mobile.doctor.BEAN.DepartmentList;
import fjfy.mobile.doctor.BEAN.LoginJsonListVo;
import fjfy.mobile.doctor.BEAN.UserInfo;
import fjfy.mobile.doctor.UTIL.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mycom.db.MyHttpConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 和服务器的HttpHelper连接，API连接
 */
public class HttpConnection {
	/**
	 * Holds the "userInfo" preferences opened by WebViewUserLogon and Logon; Logout opens its own
	 * local instance instead.
	 */
	private SharedPreferences prference;
	
	/**
	 * 请求提交用户登录的信息（同步提交）
	 * @param con
	 * @param userName
	 * @param pwd
	 * @return LoginJsonListVo
	 */
	public LoginJsonListVo AndroidUserLogon(Context con, String userName, String pwd){
		// The server reads these parameter names in camelCase, unlike the lowercase names Logon
		// sends.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("androidDevice", Constant.ANDROID_DEVICE_ID));		

		MyHttpConnection mydb = new MyHttpConnection();	
		String strResult =  mydb.finalConnect(Constant.URL_LOGON_REQUEST,
				params);
		
		// The reply goes through the same path used for JSON received from a WebView, so both
		// logins store state identically.
		return WebViewUserLogon(con, strResult);
	}
	
	/**
	 * 加载登录请求的返回反馈的JSON数据
	 * @param con
	 * @param json
	 * @return
	 */
	public LoginJsonListVo WebViewUserLogon(Context con, String json){
		LoginJsonListVo ljl = AnalysisLoginJson(json);
		
		// Only success == 1 counts as a login; a parse failure (null) or any other code makes the
		// method return null and leaves stored state untouched.
		if (ljl != null && ljl.getSuccess() == 1){
			UserInfo ui = ljl.getUserInfo();
			List<DepartmentList> dpl = ui.getDeptList();
			
			// Later code reads the logged-in user and departments from these static fields rather
			// than from the returned object.
			Constant.doctorUserInfo = ui;
			Constant.doctorDeptList = dpl;
			Constant.USER_LOGIN_USER_ID = ui.getStaffNo(); //用户的手工号
			
			//保存用户信息
			prference = con.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// Clearing and committing first drops every earlier key, including cookie keys Logon
			// may have saved, before the new pair is written.
			Editor editor = prference.edit();
			editor.clear();
			editor.commit();
			
			// The stored name and password are the ones echoed in the server reply, not the ones
			// typed in.
			editor.putString("loginUserName", ljl.getLoginUserName());
			editor.putString("loginPwd", ljl.getLoginPwd());
			editor.commit();   
		}else{
			ljl = null;
		}
		
		return ljl;
	}
	
	/**
	 * 解析返回的JSON信息
	 * @param json
	 * @return
	 */
	private LoginJsonListVo AnalysisLoginJson(String json){
		// Stays null, so callers get null whenever parsing fails anywhere outside the per-field
		// try blocks.
		LoginJsonListVo ljlv = null;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			int success = 0;
			// Optional fields fall back to 0 or "" when absent; a "success" of "1" parses to 1,
			// while a non-numeric value leaves 0 and the login is treated as failed.
			try {
				success = Integer.parseInt(jsonObject
						.getString("success"));
			} catch (Exception e) {
			}
			
			String msg = "";
			try {
				msg = jsonObject.getString("msg");
			} catch (Exception e) {
			}
			
			String loginUserName = "";
			try {
				loginUserName = jsonObject.getString("loginUserName");
			} catch (Exception e) {
			}
			
			String loginPwd = "";
			try {
				loginPwd = jsonObject.getString("loginPwd");
			} catch (Exception e) {
			}
			
			// "data" is required: if it is missing or not an array, the exception reaches the
			// outer catch and the whole result is null.
			JSONArray jsonArray = new JSONArray(jsonObject
					.getString("data"));
			// Only the first element of "data" is read; an empty array throws and also yields
			// null.
			JSONObject jsonObject2 = jsonArray.getJSONObject(0);
			
			String id = "";
			try {
				id = jsonObject2.getString("Id");
			} catch (Exception e) {
			}
			
			String userName = "";
			try {
				userName = jsonObject2.getString("UserName");
			} catch (Exception e) {
			}
			
			String telephoneNo = "";
			try {
				telephoneNo = jsonObject2.getString("TelephoneNo");
			} catch (Exception e) {
			}
			
			
			String staffNo = "";
			try {
				staffNo = jsonObject2.getString("StaffNo");
			} catch (Exception e) {
			}
			
			String nameEmployeNo = "";
			try {
				nameEmployeNo = jsonObject2.getString("NameEmployeNo");
			} catch (Exception e) {
			}
			
			// "DeptList" is required too, but an empty array gives an empty department list rather
			// than a failure.
			List<DepartmentList> deptList = new ArrayList<DepartmentList>();
			JSONArray jsonArray2 = new JSONArray(jsonObject2
					.getString("DeptList"));
			for (int i = 0; i < jsonArray2.length(); i++) {
				// An element that is not a JSON object throws a ClassCastException, which discards
				// the whole result.
				JSONObject jsonObject3 = (JSONObject) jsonArray2.opt(i);
				String deptName = "";
				try {
					deptName = jsonObject3.getString("DeptName");
				} catch (Exception e) {
				}

				String deptCode = "";
				try {
					deptCode = jsonObject3.getString("DeptCode");
				} catch (Exception e) {
				}
				
				String deptAttName = "";
				try {
					deptAttName = jsonObject3.getString("DeptAttrName");
				} catch (Exception e) {
				}
				
				DepartmentList dpl = new DepartmentList();
				dpl.setDepartmentCode(deptCode);
				dpl.setDepartmentName(deptName);
				dpl.setDepartmentAttrName(deptAttName);
				deptList.add(dpl);
			}
			

			UserInfo ui = new UserInfo();
			ui.setId(id);
			ui.setUserName(userName);
			ui.setTelephoneNo(telephoneNo);
			ui.setStaffNo(staffNo);
			ui.setNameEmployeNo(nameEmployeNo);
			ui.setDeptList(deptList);

			ljlv = new LoginJsonListVo();
			ljlv.setSuccess(success);
			ljlv.setMsg(msg);
			ljlv.setLoginUserName(loginUserName);
			ljlv.setLoginUserPwd(loginPwd);
			ljlv.setUserInfo(ui);
			
		} catch (Exception e) {
			ljlv = null;
		}
		
		return ljlv;
	}
	
	/**
	 * 通过HttpHelper接口登录
	 * @param userName
	 * @param pwd
	 * @param logonUrl
	 * @param con
	 */
	public void Logon(String userName, String pwd, String logonUrl, Context con){
		try {
			Log.i("myLog", "logon user=" + userName);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("pwd", pwd));
			params.add(new BasicNameValuePair("androiddevice", Constant.ANDROID_DEVICE_ID));				
			
			MyHttpConnection mydb = new MyHttpConnection();	
			String str =  mydb.finalConnect(logonUrl,
					params);
			// 登录被拒绝或出错时不保存
			if (new JSONObject(str).getInt("success") != 1) {
				return;
			}
			// Here the typed user name, not a staff number from the reply, becomes the login id.
			Constant.USER_LOGIN_USER_ID = userName;
			
	        // Cookies come from the shared store that connectPost filled during the login request;
	        // any exception here is swallowed and nothing more is saved.
	        List<Cookie> cookies = mycom.util.Constant.cookies.getCookies();
	        
	        //清除之前保存的用户信息
			prference = con.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			Editor editor = prference.edit();
			editor.clear();
			editor.commit();
			
	        if (cookies.isEmpty()) {
	        	  Log.i("myLog", "cookies is empty");
	        } else {
	        	  for (int i = 0; i < cookies.size(); i++) {
		        	// Names are lowercased before storing, so "SickId" and "sickid" land on one
		        	// key and the later value wins.
		        	String cookiName = cookies.get(i).getName().toLowerCase();
		        	String cookiValue = cookies.get(i).getValue();
		        	editor.putString(cookiName, cookiValue);
		        	
		            if (cookiName.equalsIgnoreCase("sickid")){
		        	   //这里赋值只是为了后面方便直接取得
		            	Constant.LOGIN_SICK_ID = cookiValue;
		            }else if (cookiName.equalsIgnoreCase("mobileno")){
			       	   //这里赋值只是为了后面方便直接取得
		            	Constant.LOGIN_MOBILE_NO = cookiValue;
			        }else if (cookiName.equalsIgnoreCase("idcard")){
			       	   //这里赋值只是为了后面方便直接取得
		            	Constant.LOGIN_ID_CARD_NO = cookiValue;
			        }
	        	}
	        }
	        
            //登录保存账号密码
			editor.putString("userName", userName);
			// Cookie values and credentials are committed together in one final commit.
			editor.putString("pwd", pwd);
			editor.commit();  	        
		} catch (Exception e) {
		}
	}
	
	/**
	 * 退出登录，清除保存的用户信息和cookies
	 * @param con
	 */
	public void Logout(Context con){
		MyHttpConnection mydb = new MyHttpConnection();	
		// The logout request goes out before the cookie store is dropped, so it still carries the
		// session cookies.
		mydb.finalConnect(Constant.URL_LOGOUT_WEB, null);
		
		SharedPreferences prference = con.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = prference.edit();
		editor.clear();
		editor.commit();
		
		// With the store null, connectPost sends no cookies until a later 200 reply sets a new
		// store.
		mycom.util.Constant.cookies = null;
	}
	
	/**
	 * Post方式连接
	 * 
	 * @param url
	 * @param list
	 * @return
	 */
	public String connectPost(String url, List<NameValuePair> list) {
		// 设置连接和读取超时为5秒
		HttpClient httpClient = new DefaultHttpClient();
		// A new client is built for every call, so the timeouts and the cookie store must be set
		// up each time.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, Constant.CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				Constant.SO_TIMEOUT);

		StringBuilder builder = new StringBuilder();
		HttpPost myPost = new HttpPost(url);
		try {
			// A null list sends the POST with no body.
			if (list != null) {
				// entity用于存储name-value表单
				HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
				// 将entity数据添加到httpPost
				myPost.setEntity(entity);
			}

			// 给myPost添加cookies头部
			if (null != mycom.util.Constant.cookies
					&& mycom.util.Constant.cookies.getCookies().size() > 0) {
				Log.d("myLog", "[connectPost]cookies seted");
				((AbstractHttpClient) httpClient)
						.setCookieStore(mycom.util.Constant.cookies);
			}
			
			// client向httpPost发送请求
			HttpResponse httpResponse = httpClient.execute(myPost);

			// 判断是否连接成功，状态码为200表示成功
			int connetStatusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 yields the body; for example a 404 returns "error:404", so callers
			// must check for the "error:" prefix.
			if (connetStatusCode == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent(), "UTF-8"));
				String line = "";
				// readLine strips line breaks, so a multi-line body comes back joined into one
				// line.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();

				//保存cookies
				mycom.util.Constant.cookies= ((AbstractHttpClient) httpClient).getCookieStore();

				// The client's store, now holding any cookies the server set, becomes the shared
				// store used by the next call.
				return builder.toString();
			} else {
				Log.v("myLog", "post返回Code:" + connetStatusCode
						+ "/url:" + url);
				return "error:" + connetStatusCode;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("myLog", "post出错:" + e.getMessage());
			// Exceptions are reported the same way as bad status codes, as "error:" followed by
			// the exception message.
			return "error:" + e.getMessage();
		} finally {
			// The manager is shut down on every path because the client is never reused.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
