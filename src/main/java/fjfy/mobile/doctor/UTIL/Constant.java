/*
 * Keeps app-wide mutable static state: the hospital and cloud base addresses, every endpoint URL
 * derived from them, and the current login and patient selection. getCloudConfig loads settings
 * saved in the "CloudConfig_AndroidDoctor" preferences, or takes the cloud address from the
 * bundled default.properties asset when none is saved, and may ask the cloud how many hospitals
 * exist. setCloudConfig then saves the settings and rebuilds SERVER_IP and CLOUD_IP. It calls
 * resetWebUrl to write the default paths, then getUrlConfigJson to apply server-sent overrides
 * through customWebUrl. That order matters, because resetWebUrl would overwrite any override
 * applied before it.
 */
package fjfy.mobile.doctor.UTIL;

import android.content.Context;
import android.content.SharedPreferences;

import fjfy.mobile.doctor.BEAN.DepartmentList;
import fjfy.mobile.doctor.BEAN.UserInfo;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mycom.db.MyHttpConnection;
import mycom.model.CloudConfigModel;
import mycom.model.HospitalConfigModel;
import mycom.model.MenuModel;
import mycom.util.JsonToObject;
import mycom.widget.MyToast;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class Constant {

	public static String SERVER_IP = "";
	public static String CLOUD_IP = "";
	
	public static final int CONNECTION_TIMEOUT = 5000;
	public static final int SO_TIMEOUT = 5000;

	public static final int PUSH_MESSAGE_PORT = 1883;
	public static Boolean BLN_PUSHSERVICE_SWITCH = false;

	public static final int WEBVIEW_MAX_COUNT = 5;

	public static String VERSION_INFO = "";

	/**
	 * Endpoint fields hold an empty string until resetWebUrl runs.
	 */
	public static String URL_MENU_LIST_JSON = "";

	public static String URL_MENUPURVIEW_LIST_JSON = "";

	public static String URL_GUIDE_LIST_JSON = "";

	public static String NEW_APP = "";

	public static String URL_LOGON_REQUEST = "";

	public static String URL_LOGON_WEB = "";

	public static String URL_LOGOUT_WEB = "";

	public static String URL_ACCOUTN_INDEX_WEB = "";

	public static String URL_MESSAGE_CENTER = "";

	public static String URL_PUSH_LIS = "";

	public static String URL_HEADLINE_NEWS_JSON = "";

	public static String URL_PATIENT_LIST = "";

	public static String URL_SAVE_DEPT_CODE = "";

	/**
	 * Ends with "androidDevice=" so the caller appends the device value; customWebUrl has no
	 * branch for it, so only resetWebUrl sets it.
	 */
	public static String URL_ADD_ANDROID_DEVICE = "";

	public static String PUSH_SERVER_IP = "http://203.0.113.10:5155/";

	public static String URL_UPDATE_ANDROID_DEVICE = "";

	public static String URL_SET_PATIENT_ID = "";

	public static String URL_LogoutPatient = "";

	public static String URL_CLOUD_HOSPITAL_LIST = "";

	public static String URL_SET_ANDROID_COOKIE = "";

	public static String URL_URL_CONFIG_JSON = "";

	/**
	 * This and URL_CLOUD_HOSPITAL_LIST carry a {0} placeholder that must be filled with
	 * MessageFormat.format before use, as getOnlyOneHospital does.
	 */
	public static String URL_ONLYONE_HOSPITAL_CHECK = "";

	public static String URL_PATIENT_INFO = "";

	public static String URL_PATIENT_PICTURE = "";

	public static boolean bln_webloading = false;

	public static String URL_DOWN_OTHERAPK = "";

	/**
	 * Session values; resetWebUrl clears the login user id and the selected patient's id, name and
	 * phone whenever the server changes.
	 */
	public static String USER_LOGIN_USER_ID = "";

	public static String USER_SELECT_PATIENT_ID = "";

	public static String USER_SELECT_PATIENT_NAME_TEXT = "";

	public static String USER_SELECT_PATIENT_TEL_TEXT = "";

	public static String LOGIN_SICK_ID = "";

	public static String LOGIN_MOBILE_NO = "";

	public static String LOGIN_ID_CARD_NO = "";

	public static UserInfo doctorUserInfo = null;

	public static List<DepartmentList> doctorDeptList = null;

	public static String USER_SELECT_DEPT_CODE = "";

	public static boolean BLN_NEEDCHECK_ID_CARD = false;

	public static String URL_ACCOMPLISH_USER_INFORMATION = "";

	public static String URL_LOGIN_NEXT_GOTO = "";

	public static String TITLE_LOGIN_NEXT_GOTO = "";
	
	public static String ANDROID_DEVICE_ID = "";
	
	public static long lastLinkTime = 0;

	// 根据当前服务器地址重置各接口URL
	public static void resetWebUrl() {
		try {
			VERSION_INFO =CLOUD_IP+"app/GetVersionInfoJson?appcode=AndroidDoctor&ostype=android";

			URL_MENU_LIST_JSON = CLOUD_IP + "app/getmenulistjson?appCode=AndroidDoctor";

			URL_MENUPURVIEW_LIST_JSON = SERVER_IP + "app/GetMenuPurviewListJson";

			URL_GUIDE_LIST_JSON = SERVER_IP + "guide/GetGuideListJson";

			NEW_APP = SERVER_IP + "mhdoctor.apk";

			URL_LOGON_REQUEST = SERVER_IP + "account/logon";

			URL_LOGON_WEB = SERVER_IP + "account/login";

			URL_LOGOUT_WEB = SERVER_IP + "account/logout";

			URL_ACCOUTN_INDEX_WEB = SERVER_IP + "account/index";

			URL_MESSAGE_CENTER = SERVER_IP + "message/index";

			URL_HEADLINE_NEWS_JSON = SERVER_IP
					+ "app/GetHeadLineNewsJson?appCode=AndroidDoctor";

			URL_PATIENT_LIST = SERVER_IP + "patient/patientlist";

			URL_SAVE_DEPT_CODE = SERVER_IP + "Account/SetCurrentDept";

			URL_ADD_ANDROID_DEVICE = SERVER_IP
					+ "app/AddPushAndroidDevice?androidDevice=";

			URL_UPDATE_ANDROID_DEVICE = SERVER_IP
					+ "app/UpdatePushAndroidDevice";

			URL_SET_PATIENT_ID = SERVER_IP + "patient/SetPatientId";

			URL_LogoutPatient = SERVER_IP + "Account/LogoutPatient";

			URL_PATIENT_INFO = SERVER_IP + "Patient/PatientInfo";

			URL_PATIENT_PICTURE = SERVER_IP + "Upload/Images/Photo/";

			URL_SET_ANDROID_COOKIE = SERVER_IP + "app/SetPushDeviceCookie";

			URL_ACCOMPLISH_USER_INFORMATION = SERVER_IP + "Account/UserInfo";

			URL_URL_CONFIG_JSON = SERVER_IP
					+ "app/GetURLJson?appCode=AndroidDoctor";
			URL_ONLYONE_HOSPITAL_CHECK = CLOUD_IP
					+ "api/Org/GetList?appCode=AndroidDoctor&key={0}";
			URL_CLOUD_HOSPITAL_LIST =CLOUD_IP+ "home/orglist?appCode=AndroidDoctor&key={0}";

			// This download address is absolute and does not depend on either base address.
			URL_DOWN_OTHERAPK = "http://203.0.113.10:8001/Lib/OfficePlatForm.apk";
			// 清空缓存数据
			USER_SELECT_PATIENT_ID = "";
			USER_SELECT_PATIENT_NAME_TEXT = "";
			USER_SELECT_PATIENT_TEL_TEXT = "";
			USER_LOGIN_USER_ID = "";

		} catch (Exception e) {
		}
	}

	// 获取URL配置文件
	public static void getUrlConfigJson(Context context) {
		// Must run after resetWebUrl, since it reads URL_URL_CONFIG_JSON built from the current
		// SERVER_IP.
		String urlJson = URL_URL_CONFIG_JSON;
		MyHttpConnection conn = new MyHttpConnection();
		String result = conn.finalConnect(urlJson, null);
		try {
			// The reply must be a JSON object whose "data" string holds an "Items" array of
			// MenuModel entries. Bad JSON or a missing key jumps to the toast, leaving any
			// override applied so far in place and the other URLs at their resetWebUrl defaults.
			JSONObject jObject = new JSONObject(result);
			String apiData = jObject.getString("data");

			JsonToObject jsonToObject = new JsonToObject();
			ArrayList<MenuModel> menuList = jsonToObject
					.JsonToArray(apiData, "Items",
							new TypeReference<ArrayList<MenuModel>>() {
							});

			// Each entry overrides at most one URL. Example: an item named "URL_PATIENT_LIST" with
			// webViewUrl "patient/list2" sets URL_PATIENT_LIST to SERVER_IP + "patient/list2".
			for (MenuModel menuModel : menuList) {
				customWebUrl(menuModel);
			}
		} catch (Exception e1) {
			MyToast.ShowToast("获取URL配置出错！", context);
		}

	}

	/**
	 * Matches the entry's name against field names and replaces that URL; names with no branch are
	 * ignored. VERSION_INFO is prefixed with CLOUD_IP and URL_DOWN_OTHERAPK is taken as an
	 * absolute address. All others, URL_MENU_LIST_JSON included, are prefixed with SERVER_IP.
	 */
	public static void customWebUrl(MenuModel menuModel) {
		if (menuModel.getName().equals("VERSION_INFO")) {
			VERSION_INFO =CLOUD_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_MENU_LIST_JSON")) {
			URL_MENU_LIST_JSON = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_MENUPURVIEW_LIST_JSON")) {
			URL_MENUPURVIEW_LIST_JSON = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_GUIDE_LIST_JSON")) {
			URL_GUIDE_LIST_JSON = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("NEW_APP")) {
			NEW_APP = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_LOGON_REQUEST")) {
			URL_LOGON_REQUEST = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_LOGON_WEB")) {
			URL_LOGON_WEB = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_LOGOUT_WEB")) {
			URL_LOGOUT_WEB = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_ACCOUTN_INDEX_WEB")) {
			URL_ACCOUTN_INDEX_WEB = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_MESSAGE_CENTER")) {
			URL_MESSAGE_CENTER = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_HEADLINE_NEWS_JSON")) {
			URL_HEADLINE_NEWS_JSON = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_PATIENT_LIST")) {
			URL_PATIENT_LIST = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_SAVE_DEPT_CODE")) {
			URL_SAVE_DEPT_CODE = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_UPDATE_ANDROID_DEVICE")) {
			URL_UPDATE_ANDROID_DEVICE = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_SET_PATIENT_ID")) {
			URL_SET_PATIENT_ID = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_SET_ANDROID_COOKIE")) {
			URL_SET_ANDROID_COOKIE = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_ACCOMPLISH_USER_INFORMATION")) {
			URL_ACCOMPLISH_USER_INFORMATION = SERVER_IP + menuModel.getWebViewUrl();
		}else if (menuModel.getName().equals("URL_HOSPITAL_COORDINATES_JSON")) {
			// This key writes a field of mycom.util.Constant, a different class from this one.
			mycom.util.Constant.URL_HOSPITAL_COORDINATES_JSON = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_PATIENT_INFO")) {
			URL_PATIENT_INFO = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_LogoutPatient")) {
			URL_LogoutPatient = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_PATIENT_PICTURE")) {
			URL_PATIENT_PICTURE = SERVER_IP + menuModel.getWebViewUrl();
		} else if (menuModel.getName().equals("URL_DOWN_OTHERAPK")) {
			URL_DOWN_OTHERAPK = menuModel.getWebViewUrl();
		}
	}

	/**
	 * Shared by getCloudConfig and setCloudConfig, each of which reassigns it to the same
	 * preferences file before use.
	 */
	public static SharedPreferences sharedPreferences = null;

	// 获取所有医院数量,返回值为跳转的数值:0.集团服务器有一所医院;-1.集团服务器有多所医院需跳转
	public static int getCloudConfig(Context context) {
		sharedPreferences = context.getSharedPreferences(
				"CloudConfig_AndroidDoctor", Context.MODE_PRIVATE);
		// 跳转参数
		int currentIndex = sharedPreferences.getInt("currentIndex", -1);
		MyGlobal.ccModel.setCurrentIndex(currentIndex);
		if (MyGlobal.ccModel.getCurrentIndex() == -1) {
			try {
				// 取值没有，读取default.properties文件
				if (sharedPreferences.getString("cloudIp", "").equals("")) {
					Properties propertie = new Properties();
					InputStream inputstream = context.getAssets().open(
							"default.properties");
					propertie.load(inputstream);
					inputstream.close();
					MyGlobal.ccModel.setCloudIp(propertie.get("cloudIp")
							.toString());
					MyGlobal.ccModel.setCloudPort(propertie.get("cloudPort")
							.toString());
				} else {
					MyGlobal.ccModel.setCloudIp(sharedPreferences.getString(
							"cloudIp", ""));
					MyGlobal.ccModel.setCloudPort(sharedPreferences.getString(
							"cloudPort", ""));
				}
				// setCloudConfig reads hospital fields from this model, so one must be present
				// before the first save.
				MyGlobal.ccModel.sethCModel(new HospitalConfigModel());
				// This first save sets CLOUD_IP and URL_ONLYONE_HOSPITAL_CHECK, which
				// getOnlyOneHospital needs; the save below then stores the index and whichever
				// hospital that check put into MyGlobal.ccModel.
				setCloudConfig(MyGlobal.ccModel, context);
				// 判断集团服务器有几所医院
				if (getOnlyOneHospital(context)) {
					MyGlobal.ccModel.setCurrentIndex(0);
				} else {
					MyGlobal.ccModel.setCurrentIndex(-1);
				}
			} catch (Exception e2) {
			}
		} else {
			// A saved index reuses the stored cloud and hospital settings without any lookup.
			MyGlobal.ccModel.setCloudIp(sharedPreferences.getString("cloudIp",
					""));
			MyGlobal.ccModel.setCloudPort(sharedPreferences.getString(
					"cloudPort", ""));
			HospitalConfigModel hCModel = new HospitalConfigModel();
			hCModel.setHospitalCode(sharedPreferences.getString("hospitalCode",
					""));
			hCModel.setHospitalIp(sharedPreferences.getString("hospitalIp", ""));
			hCModel.setHospitalName(sharedPreferences.getString("hospitalName",
					""));
			hCModel.setHospitalPort(sharedPreferences.getString(
					"hospitalPort", ""));
			MyGlobal.ccModel.sethCModel(hCModel);
			// 当"跳转参数！=-1，hospitalIP为空"，跳转参数设为-1
			if (hCModel.getHospitalIp().equals("")) {
				MyGlobal.ccModel.setCurrentIndex(-1);
			}
		}
		// Runs on both branches, so SERVER_IP, CLOUD_IP and all URLs match the returned index.
		setCloudConfig(MyGlobal.ccModel, context);
		return MyGlobal.ccModel.getCurrentIndex();
	}

	/**
	 * Persists the given model, but the base addresses are built from MyGlobal.ccModel;
	 * getCloudConfig passes that same object.
	 */
	public static void setCloudConfig(CloudConfigModel ccModel, Context context) {
		sharedPreferences = context.getSharedPreferences(
				"CloudConfig_AndroidDoctor", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("cloudIp", ccModel.getCloudIp());
		editor.putString("cloudPort", ccModel.getCloudPort());

		editor.putInt("currentIndex", ccModel.getCurrentIndex());

		editor.putString("hospitalCode", ccModel.gethCModel()
				.getHospitalCode());
		editor.putString("hospitalIp", ccModel.gethCModel().getHospitalIp());
		editor.putString("hospitalName", ccModel.gethCModel().getHospitalName());
		editor.putString("hospitalPort", ccModel.gethCModel().getHospitalPort());
		// commit writes the values before returning.
		editor.commit();

		// 重新设置链接
		SERVER_IP = "http://"
				+ MyGlobal.ccModel.gethCModel().getHospitalIp() + ":" + MyGlobal.ccModel.gethCModel().getHospitalPort() + "/";
		CLOUD_IP ="http://" + MyGlobal.ccModel.getCloudIp() + ":" + MyGlobal.ccModel.getCloudPort()+"/" ;
		// resetWebUrl must come before getUrlConfigJson: it builds the config URL that
		// getUrlConfigJson fetches and would otherwise overwrite the overrides.
		resetWebUrl();
		getUrlConfigJson(context);

	}

	/**
	 * 获取集团服务器医院配置情况
	 * 
	 * @param context
	 * @return 集团服务器只有一所医院时为true
	 */
	public static boolean getOnlyOneHospital(Context context) {
		boolean bln = true;
		String key = "";
		// MessageFormat replaces {0} in the cloud URL with key.
		String urlCheckJson = MessageFormat.format(
				Constant.URL_ONLYONE_HOSPITAL_CHECK, key);

		JSONObject jsonObject;
		HospitalConfigModel hcModel = new HospitalConfigModel();

		MyHttpConnection conn = new MyHttpConnection();
		String result = conn.finalConnect(urlCheckJson, null);

		JSONArray jsonArray;
		try {
			jsonObject = new JSONObject(result);

			jsonArray = jsonObject.getJSONArray("data");

			// Only a "data" array of exactly one hospital counts. Zero or several entries, a
			// failed request or unparsable JSON all return false and leave MyGlobal.ccModel
			// unchanged.
			if (jsonArray.length() == 1) {

				JSONObject json = (JSONObject) jsonArray.opt(0);
				// Only address, name and port are read from the reply; the hospital code is not
				// set.
				hcModel.setHospitalIp(json.getString("ServiceIp"));

				hcModel.setHospitalName(json.getString("ServiceName"));
				hcModel.setHospitalPort(json.getString("ServicePort"));
				MyGlobal.ccModel.sethCModel(hcModel);
			} else {
				bln = false;
			}

		} catch (Exception e) {
			bln = false;
			e.printStackTrace();

		}
		return bln;

	}
}
