/*
 * Drives the doctor app's home screen. It shows a five-slot headline image carousel, two grids of
 * menu entries loaded from a server, a patient panel and a bottom bar, and it sets up push,
 * analytics and sharing. onCreate first draws cached headlines, then starts worker threads that
 * refresh headlines, log in with stored credentials and prepare a share image. Results come back
 * to the main thread through the Handlers imageHandler, mHandler and handler, or as a broadcast
 * whose "op" extra mBroadcastReceiver turns into login, logout, patient, menu or department
 * changes. State is shared through Constant static fields and the SharedPreferences files
 * "userInfo", "patientInfo" and "deptInfo". loadHeadLineNewsFromCache must run before anything
 * touches the carousel, because it creates the views and arrays the other carousel code indexes.
 */
package fjfy.mobile.doctor;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.demo.DemoPage;
import cn.sharesdk.demo.Laiwang;
import cn.sharesdk.demo.MainAdapter;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import fjfy.mobile.doctor.BEAN.DepartmentList;
import fjfy.mobile.doctor.BEAN.HeadLineNews;
import fjfy.mobile.doctor.BEAN.LoginJsonListVo;
import fjfy.mobile.doctor.DB.HttpConnection;
import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.HeadLineNewsInfo;
import fjfy.mobile.doctor.UTIL.MyGlobal;
import fjfy.mobile.doctor.UTIL.PushMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

import mycom.bitmap.Convert;
import mycom.db.MyHttpConnection;
import mycom.model.MenuModel;
import mycom.util.FileOperate;
import mycom.util.JsonToObject;
import mycom.widget.MyToast;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * Implements TagAliasCallback so that gotResult receives the outcome of the setAliasAndTags call
 * made in initJPushInterface.
 */
public class MainActivity extends BaseActivity implements TagAliasCallback {

	/**
	 * Set to the running instance in onCreate, so other classes can reach the live home screen
	 * through a static field.
	 */
	public static MainActivity mainInstance = null;
	/**
	 * A new single-thread executor is made in each onStart and shut down in onStop, because an
	 * executor that has been shut down cannot be scheduled again.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private Button btnUser;
	private Button btnMessage;

	/**
	 * Filled with the five dot views v_dot0 to v_dot4. Index i of dots, imageViews, titles and
	 * urls always refers to the same carousel slot.
	 */
	private List<View> dots;
	/**
	 * Five ImageViews are created once in loadHeadLineNewsFromCache and reused as the ViewPager
	 * pages. MyAdapter adds and removes these same objects and never makes new ones.
	 */
	private List<ImageView> imageViews;
	/**
	 * Written by ScrollTask on the executor thread and by MyPageChangeListener on the main thread.
	 * The handler reads it to move the pager.
	 */
	private int currentItem = 0;
	private TextView tv_title;
	/**
	 * Kept hidden but still read: the carousel's click listener takes the link of the current
	 * slide from this view's text, so its text is state, not display.
	 */
	private TextView tv_url;

	private ViewPager viewPager;
	private Button btn_change_patient;
	private Button btn_logout_patient;

	private DisplayMetrics localDisplayMetrics;
	private GridView topMenuGridView;
	private GridView normalMenuGridView;

	private FrameLayout hotnewsFrameLayout;
	private FrameLayout patientFrameLayout;

	private LinearLayout patient_detail;

	private ImageView[] view_dots;

	private LinearLayout fontpage_buttom;

	private TextView txt_deptname;

	ImageView imView;

	private TextView patient_diagnose_name;

	private int[] imageResId;

	/**
	 * Parsed server menu list. It is null until the first successful parse; reloads clear it
	 * instead of nulling it, which changes which failure branch runs.
	 */
	private ArrayList<MenuModel> _allMenu = null;
	private ArrayList<MenuModel> _topMenu = new ArrayList<MenuModel>(); // 顶至
	private ArrayList<MenuModel> _normalMenu = new ArrayList<MenuModel>(); // 不顶置
	private Thread mThread;

	private int normalMenuLineHeight = 75;
	private int topMenuLineHeight = 100;

	private LinearLayout ll_dot;
	private ImageView patient_photo;
	/**
	 * Number of pages MyAdapter reports. It is 1 for the default slide, otherwise min(headline
	 * count, 5). For example, 7 headlines give 5 pages and 3 headlines give 3.
	 */
	private int maxImageViewCount = 0;
	/**
	 * Set to the app's private files directory. Headline pictures are stored there under each
	 * item's picFileName.
	 */
	private String cacheFileDir = "";
	private String cacheHeadLineNewsFileName = "HeadLineNews.txt";
	/**
	 * Cached headline JSON read at start-up. The online refresh compares the downloaded JSON with
	 * this text to decide whether anything changed.
	 */
	private String cacheHeadLineNewsJson = "";
	private String onlineHeadLineNewsJson = "";
	private List<HeadLineNews> cacheHeadLineNewsList = null;
	private List<HeadLineNews> onlineHeadLineNewsList = null;

	/**
	 * Appended to the share library's cache path to form TEST_IMAGE in initImagePath.
	 */
	private static final String FILE_NAME = "/pic_2014sf.jpg";
	/**
	 * Absolute path of the sample share image. It is null while not yet prepared or when writing
	 * the file failed.
	 */
	public static String TEST_IMAGE;
	public static DemoPage dpDemoPage;
	/**
	 * Message codes for mHandler. Only MSG_SUCCESS has a case there.
	 */
	private static final int MSG_FAILURE = 1;
	private static final int MSG_SUCCESS = 0;
	private SlidingMenu menu;

	/**
	 * Sets up the screen in a fixed order. Receivers are registered before the login thread
	 * starts, so the "logon" broadcast it sends is caught. Cached headlines load before the online
	 * thread starts, because that thread compares against cacheHeadLineNewsJson and its handler
	 * indexes the views made by the cache load.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android does not allow window features to be requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏标题栏
		setContentView(R.layout.activity_main);
		initMTAConfig();
		MyGlobal.setMainactive(true);
		registerBoradcastReceiver();
		registerMessageReceiver();
		mainInstance = this;
		loadHeadLineNewsFromCache();
		new Thread(loadHeadLineNewsFromOnLine).start();
		initJPushInterface();
		tv_hospital_title = (TextView) findViewById(R.id.tv_hospital_title);
		// The hospital name comes from the global cloud config; the title keeps its layout text
		// when the name is null.
		if (MyGlobal.ccModel.gethCModel().getHospitalName() != null) {
			tv_hospital_title.setText(MyGlobal.ccModel.gethCModel()
					.getHospitalName());
		}
		// Builds the bottom bar, then calls GridView_Init, which fetches and lays out the menus
		// synchronously before the patient panel is wired.
		Bottom_Layout_Init();
		// 初始化对象
		GridView_Init();

		// Starts with the news panel shown and the patient panel hidden until a login or
		// patient-selection broadcast says otherwise.
		patient_init();

		// Only decides whether to show the "logging in" toast; the login itself runs in
		// startAutoLoginThread, which reads the same two preference keys.
		SharedPreferences prference = getSharedPreferences("userInfo", MODE_PRIVATE);
		String userName = prference.getString("loginUserName", "");
		String pwd = prference.getString("loginPwd", "");

		if (userName != null && userName != "" && pwd != null && pwd != "") {
			Toast.makeText(getApplicationContext(), "登录中...", Toast.LENGTH_SHORT).show();
		}

		new Thread(startAutoLoginThread).start();

		// Sharing setup runs last. Any failure inside it is swallowed, so the home screen still
		// works without it.
		initShareDemo();

	}

	/** 初始化ShareSDK对象 */
	public void initShareDemo() {
		// Initialises the share SDK, registers one extra platform class and builds a SlidingMenu.
		// That menu is wrapped in the static dpDemoPage for other share screens.
		try {
			// 初始化SDK
			ShareSDK.initSDK(this);
			// platform初始化
			ShareSDK.registerPlatform(Laiwang.class);

			/***************** SlidingMenu **************/
			menu = new SlidingMenu(this);
			menu.setMenuItemBackground(R.color.sliding_menu_item_down,
					R.color.sliding_menu_item_release);
			menu.setMenuBackground(R.color.sliding_menu_background);
			// The title height is converted from 44 dp to pixels with the share library's helper,
			// so it scales with screen density.
			menu.setTtleHeight(cn.sharesdk.framework.utils.R
					.dipToPx(this, 44));
			menu.setBodyBackground(R.color.sliding_menu_body_background);
			menu.setShadowRes(R.drawable.sliding_menu_right_shadow);
			menu.setMenuDivider(R.drawable.sliding_menu_sep);

			menu.setAdapter(new MainAdapter(menu));

			dpDemoPage = new DemoPage(menu);

			// Runs initImagePath off the main thread, because it may decode a drawable and write a
			// JPEG file.
			new Thread() {
				public void run() {
					initImagePath();
				}
			}.start();

		} catch (Exception e1) {
		}

	}

	/** 初始化测试图片的本地路径 */
	private void initImagePath() {
		// Writes the bundled drawable pic as a quality-100 JPEG into the share cache the first
		// time only. Later runs find the file and just set TEST_IMAGE. Any Throwable resets
		// TEST_IMAGE to null, so callers can tell there is no image.
		try {
			String cachePath = cn.sharesdk.framework.utils.R
					.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Looks up the patient panel views and wires the panel, the change button and the logout
	 * button. The news panel is visible by default.
	 */
	private void patient_init() {
		patient_name = (TextView) findViewById(R.id.patient_name);
		patient_tel_no = (TextView) findViewById(R.id.patient_tel_no);
		patient_diagnose_name = (TextView) findViewById(R.id.patient_diagnose_name);
		patient_photo = (ImageView) findViewById(R.id.patient_photo);
		patient_detail = (LinearLayout) findViewById(R.id.layout_patient_detail_chick);

		btn_logout_patient = (Button) findViewById(R.id.btn_logout_patient);
		btn_change_patient = (Button) findViewById(R.id.btn_change_patient);
		patientFrameLayout = (FrameLayout) findViewById(R.id.patientFrameLayout);
		hotnewsFrameLayout = (FrameLayout) findViewById(R.id.hotnewsFrameLayout);
		patientFrameLayout.setVisibility(View.GONE);
		hotnewsFrameLayout.setVisibility(View.VISIBLE);
		patient_detail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPatientDetail();
			}
		});

		// Opens the web patient list. A later selection is shown only when a broadcast with op
		// "selectPatient" arrives, and that handler reads "patientInfo".
		btn_change_patient.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						WebActivity.class);
				intent.putExtra("title", "选择患者");
				intent.putExtra("url", Constant.URL_PATIENT_LIST);
				startActivity(intent);
			}
		});

		btn_logout_patient.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				logoutPatient();
			}
		});
	}

	/**
	 * Starts the background menu loader (runnable) on a new thread. The broadcast receiver calls
	 * this on logon, logout and updateMenu; mHandler finishes the work on the main thread.
	 */
	public void GridViewInitTread() {

		mThread = new Thread(runnable);
		mThread.start();

	}

	/**
	 * Synchronous menu load used from onCreate. It clears the old lists, picks the URL, parses the
	 * reply and splits items by isIsTop into the top (3 columns) and normal (4 columns) grids.
	 * When the list stays null it shows a toast and calls Constant.getCloudConfig.
	 */
	public void GridView_Init() {

		if (_allMenu != null) {
			_allMenu.clear();
			_topMenu.clear();
			_normalMenu.clear();
		}
		String url = Constant.URL_MENU_LIST_JSON;

		// With staff info present, the permission-filtered menu URL is used with appCode and the
		// raw staffNo. Otherwise the general menu list is requested.
		if (Constant.doctorUserInfo != null
				&& Constant.doctorUserInfo.getStaffNo() != "") {
			String s = Constant.doctorUserInfo.getStaffNo().split("/")[1];
			String urlParameter = Constant.doctorUserInfo.getStaffNo();

			url = Constant.URL_MENUPURVIEW_LIST_JSON
					+ "?appCode=AndroidDoctor&staffNo=" + urlParameter;

			// Only spaces are escaped. For example, "A 1/2" becomes "A%201/2"; other characters go
			// into the URL unchanged.
			url = url.replaceAll(" ", "%20");
		}

		MyHttpConnection httpConnection = new MyHttpConnection();
		String result = httpConnection.finalConnect(url, null);

		try {
			// 菜单列表
			JSONObject jsonObject = new JSONObject(result);
			// Expects a reply shaped like {"data": ...} whose data holds an "Items" array of
			// MenuModel. Any parse error lands in the catch.
			String data = jsonObject.getString("data");
			_allMenu = new JsonToObject().JsonToArray(data, "Items",
					new TypeReference<ArrayList<MenuModel>>() {
					});
		} catch (Exception e) {
			// After a failed parse _allMenu keeps its previous value. On a reload that is the
			// cleared, non-null list, so the grids are rebuilt empty; on the first load it is null
			// and the else branch retries the config instead.
			MyToast.ShowToast("解析菜单出错！",
					getApplicationContext());
		}

		if (_allMenu != null) {
			// 解析置顶菜单
			for (MenuModel menuModel : _allMenu) {
				if (menuModel.isIsTop()) {
					_topMenu.add(menuModel);
				} else {
					_normalMenu.add(menuModel);
				}
			}
			// 获取像素值
			localDisplayMetrics = getResources().getDisplayMetrics();
			// 总的高度 = 行数 * 每行高度
			/** 置顶菜单 */
			topMenuGridView = (GridView) findViewById(R.id.topMenuGridView);
			normalMenuGridView = (GridView) findViewById(R.id.normalMenuGridView);

			// Row counts are ceiling divisions. The top count only decides whether its grid is
			// shown, because nRows is reassigned below and only the normal grid gets an explicit
			// height.
			int nRows = 0;
			if (_topMenu.size() < 1) {
				topMenuGridView.setVisibility(View.GONE);
			} else {
				if (_topMenu.size() % 3 > 0) {
					nRows = _topMenu.size() / 3 + 1;
				} else {
					nRows = _topMenu.size() / 3;
				}
				topMenuGridView.setVisibility(View.VISIBLE);
			}

			/** 常用菜单 */
			if (_normalMenu.size() % 4 > 0) {
				// Example: 10 normal items gives 10 % 4 = 2, which is non-zero, so 10 / 4 + 1 = 3
				// rows. Eight items give exactly 2 rows.
				nRows = _normalMenu.size() / 4 + 1;
			} else {
				nRows = _normalMenu.size() / 4;
			}

			normalMenuGridView.setVerticalSpacing(1);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) normalMenuGridView
					.getLayoutParams(); // 取控件当前的布局参数
			// 一行是90dp，需要转换成Px才能应用到页面中
			linearParams.height = Convert.dip2px(this, nRows * 90);// 控件的高度

			normalMenuGridView.setLayoutParams(linearParams);

			ListAdapter adapter = new GridAdapter(this,
					_topMenu, true);
			topMenuGridView.setAdapter(adapter);
			topMenuGridView.setOnItemClickListener(topMenuGridViewOnClickListener);
			adapter = new GridAdapter(this, _normalMenu,
					false);
			normalMenuGridView.setAdapter(adapter);
			normalMenuGridView.setOnItemClickListener(normalMenuGridViewOnClickListener);

			// 设置Selector 颜色
			topMenuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			normalMenuGridView
					.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Returning true for ACTION_MOVE consumes drags, so the grid never scrolls itself.
			// Down and up events still reach it, so item clicks work.
			topMenuGridView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent ev) {
					return MotionEvent.ACTION_MOVE == ev.getAction();
				}
			});
			normalMenuGridView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent ev) {
					return MotionEvent.ACTION_MOVE == ev.getAction();
				}
			});

		} else {
			Toast.makeText(getApplicationContext(), "网络不给力，正在尝试重新获取菜单！",
					Toast.LENGTH_SHORT).show();
			Constant.getCloudConfig(getApplicationContext());
		}
	}

	/**
	 * The bottom bar's message and user entries each wire both the surrounding layout and the
	 * button to the same action, so a tap on either works.
	 */
	private void Bottom_Layout_Init() {
		txt_deptname = (TextView) findViewById(R.id.txt_deptname);
		txt_deptname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doctor_dept_select();
			}
		});

		fontpage_buttom = (LinearLayout) findViewById(R.id.fontpage_buttom);

		LinearLayout linearLayoutMessage = (LinearLayout) findViewById(R.id.linearLayoutMessage);
		LinearLayout linearLayoutUser = (LinearLayout) findViewById(R.id.linearLayoutUser);
		btnMessage = (Button) findViewById(R.id.btnMessage);
		btnUser = (Button) findViewById(R.id.btnUser);

		linearLayoutMessage.setOnClickListener(new OnClickListener() {// 消息中心
					public void onClick(View v) {
						Bottom_Message_Center_Click();
					}
				});

		btnMessage.setOnClickListener(new OnClickListener() {// 消息中心
					public void onClick(View v) {
						Bottom_Message_Center_Click();
					}
				});

		linearLayoutUser.setOnClickListener(new OnClickListener() {// 个人中心
					public void onClick(View v) {
						Bottom_User_Click();
					}
				});
		btnUser.setOnClickListener(new OnClickListener() {// 个人中心
					public void onClick(View v) {
						Bottom_User_Click();
					}
				});

	}

	/**
	 * 启动自动登陆动作
	 **/
	private void startAutoLogin() {
		// Runs on a worker thread with the credentials saved in "userInfo". On success
		// (getSuccess() == 1) it broadcasts op "logon", and mBroadcastReceiver updates the UI on
		// the main thread. A failure shows the server's message. With no stored credentials it
		// only resets the panels, through runOnUiThread, because views may not be touched from
		// this thread.
		try {
			SharedPreferences prference = getSharedPreferences("userInfo", MODE_PRIVATE);
			String userName = prference.getString("loginUserName", "");
			String pwd = prference.getString("loginPwd", "");

			if (userName != null && userName != "" && pwd != null && pwd != "") {
				HttpConnection httpConnection = new HttpConnection();
				LoginJsonListVo loginJsonListVo = httpConnection
						.AndroidUserLogon(MainActivity.this, userName, pwd);
				if (loginJsonListVo != null) {
					if (loginJsonListVo.getSuccess() == 1) {
						try {
							String url = Constant.URL_UPDATE_ANDROID_DEVICE
									+ "?androidDevice="
									+ Constant.ANDROID_DEVICE_ID
									+ "&userId="
									+ loginJsonListVo.getUserInfo().getId();
						} catch (Exception e) {
						}
						// The action string equals the one registered in
						// registerBoradcastReceiver, so this activity's own receiver handles the
						// logon.
						Intent intent = new Intent(mycom.util.Constant.APP_PACKAGE_NAME
								+ ".MainActivity");
						intent.putExtra("op", "logon");
						sendBroadcast(intent);
					} else {
						MyToast.ShowToast(loginJsonListVo.getMsg(),
								getApplicationContext());
					}
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						patientFrameLayout.setVisibility(View.GONE);
						hotnewsFrameLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (Exception e) {
			Log.i("myLog", "startAutoLogin error:"
					+ e.getMessage());
		}
	}

	/**
	 * Catches and logs anything thrown by startAutoLogin. onCreate starts it, and the "updateMenu"
	 * broadcast starts it again.
	 */
	private Runnable startAutoLoginThread = new Runnable() {
		public void run() {
			try {
				startAutoLogin();
			} catch (Exception e) {
				Log.i("myLog",
						"startAutoLoginThread error:" + e.getMessage());
			}
		}
	};

	/**
	 * Registers mBroadcastReceiver for APP_PACKAGE_NAME + ".MainActivity". Senders must hold the
	 * app's own BROADCAST permission for their broadcast to be delivered. onDestroy unregisters
	 * it.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(mycom.util.Constant.APP_PACKAGE_NAME
				+ ".MainActivity");
		// 注册广播，只收本应用发出的
		registerReceiver(mBroadcastReceiver, myIntentFilter,
				Manifest.permission.BROADCAST, null);
	}

	/**
	 * A broadcast to this action without an "op" extra does nothing. The value is lowercased and
	 * trimmed before matching, which is why "updateMenu" is compared ignoring case and
	 * "changeDept" is lowercased.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String op = String.valueOf(intent.getStringExtra("op")).toLowerCase().trim();
			// After login the patient panel is restored only if "patientInfo" holds a non-empty
			// patientid. The menus are then reloaded, because a logged-in doctor gets the
			// staff-specific menu URL.
			if (op.equals("logon")) {
				btnUser.setBackgroundResource(R.drawable.icon_bottom_person_center);

				Toast.makeText(getApplicationContext(), "登录成功...",
						Toast.LENGTH_SHORT).show();

				SharedPreferences prference = getSharedPreferences(
						"patientInfo", MODE_PRIVATE);
				String patientId = prference.getString("patientid", "");
				if (patientId != null && patientId.equals("") == false) {
					String patientName = prference.getString("patientname", "");
					String telno = prference.getString("telno", "");
					String diagnosename = prference.getString("diagnosename",
							"");
					String patientsex = prference.getString("patientsex", "");
					patient_name.setText(patientName);
					patient_tel_no.setText(telno);
					patient_diagnose_name.setText(diagnosename);
					setPatientImage(patientsex);
					patientFrameLayout.setVisibility(View.VISIBLE);
					hotnewsFrameLayout.setVisibility(View.GONE);
				} else {
					patientFrameLayout.setVisibility(View.GONE);
					hotnewsFrameLayout.setVisibility(View.VISIBLE);
				}
				GridViewInitTread();
			} else if (op.equals("logout")) {
				//发送注销消息
				if (Constant.BLN_PUSHSERVICE_SWITCH) {
					// The push user binding is cleared only when the push-service switch in
					// Constant is on.
					PushMessage.UpdateUserId("", "");
				}
				//清除缓存信息
				SharedPreferences prference = getSharedPreferences(
						"patientInfo", MODE_PRIVATE);
				// Logout wipes the stored patient and department, then resets the login globals.
				// With doctorUserInfo null, the menu reload below requests the general menu URL
				// instead of the staff one.
				SharedPreferences.Editor editor = prference.edit();
				editor.clear();
				editor.commit();
				editor = getSharedPreferences("deptInfo", MODE_PRIVATE).edit();
				editor.clear();
				editor.commit();

				Constant.USER_SELECT_PATIENT_ID = "";
				Constant.USER_SELECT_PATIENT_NAME_TEXT = "";
				Constant.USER_SELECT_PATIENT_TEL_TEXT = "";
				Constant.USER_LOGIN_USER_ID = "";
				Constant.doctorUserInfo = null;
				Constant.doctorDeptList = null;
				btnUser.setBackgroundResource(R.drawable.icon_bottom_user_login);
				txt_deptname.setText("");
				hotnewsFrameLayout.setVisibility(View.VISIBLE);
				patientFrameLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "已安全退出...",
						Toast.LENGTH_SHORT).show();
				// 重新加载Layout
				GridViewInitTread();
			} else if (op.equals("selectpatient")) {
				// Copies the selected patient from "patientInfo" into Constant, so other screens
				// read the same selection, and then shows the patient panel.
				SharedPreferences prference = getSharedPreferences(
						"patientInfo", MODE_PRIVATE);
				String patientid = prference.getString("patientid", "");
				String patientname = prference.getString("patientname", "");
				String telno = prference.getString("telno", "");
				String diagnosename = prference.getString("diagnosename", "");
				String patientsex = prference.getString("patientsex", "");
				Constant.USER_SELECT_PATIENT_ID = patientid;
				Constant.USER_SELECT_PATIENT_NAME_TEXT = patientname;
				Constant.USER_SELECT_PATIENT_TEL_TEXT = telno;
				patient_name.setText(patientname);
				patient_tel_no.setText(telno);
				patient_diagnose_name.setText(diagnosename);

				hotnewsFrameLayout.setVisibility(View.GONE);
				patientFrameLayout.setVisibility(View.VISIBLE);

				setPatientImage(patientsex);
			} else if (op.equals("returnmain")) {
				// 返回主页时无需处理
			} else if (op.equalsIgnoreCase("updateMenu")) {
				// Reloads the menus and hospital title after a config change, then runs the
				// auto-login again against the new settings.
				GridViewInitTread();
				tv_hospital_title.setText(MyGlobal.ccModel.gethCModel()
						.getHospitalName());
				new Thread(startAutoLoginThread).start();

			} else if (op.equals("changeDept".toLowerCase())) {
				// A department change drops the current patient through logoutPatient, which also
				// switches back to the news panel.
				logoutPatient();
			}
		}
	};

	/**
	 * Picks the picture by sex: "1" or "女" appends woman.png, "0" or "男" appends man.png, and any
	 * other value keeps the base URL unchanged. The download runs on a new thread and the bitmap
	 * is set on the UI thread.
	 */
	private void setPatientImage(String sex) {
		try {
			String imageUrl = Constant.URL_PATIENT_PICTURE;
			if (sex.equals("1") || sex.equals("女")) {
				imageUrl += "woman.png";
			} else if (sex.equals("0") || sex.equals("男")) {
				imageUrl += "man.png";
			}

			imView = (ImageView) findViewById(R.id.patient_photo);
			// 图片在线程中下载，再回到主线程显示
			final String photoUrl = imageUrl;
			final ImageView photoView = imView;
			new Thread() {
				public void run() {
					final Bitmap photo = Convert.getBitMapByUrl(photoUrl);
					runOnUiThread(new Runnable() {
						public void run() {
							photoView.setImageBitmap(photo);
						}
					});
				}
			}.start();
			imView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showPatientDetail();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the patient from the web session. It reads the cookie string for URL_LogoutPatient,
	 * clears every cookie, then sets back each piece without "patientId". For example, "a=1;
	 * patientId=7" leaves only "a=1". Cookies held for other URLs are not restored.
	 */
	private void logoutPatient() {
		try {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(this);
			cookieSyncManager.sync();

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String url = Constant.URL_LogoutPatient;
			String cookies = cookieManager.getCookie(url);
			String[] strarray = cookies == null ? new String[0] : cookies.split(";");

			cookieManager.removeAllCookie(); // 删除所有Cookies

			for (String s : strarray) {
				if (s.contains("patientId") == false) {
					cookieManager.setCookie(url, s);
				}
			}
			CookieSyncManager.getInstance().sync();
			// 移除patientInfo
			SharedPreferences prference = getSharedPreferences("patientInfo", MODE_PRIVATE);

			SharedPreferences.Editor editor = prference.edit();
			editor.clear();
			editor.commit();
			Constant.USER_SELECT_PATIENT_ID = "";
			Constant.USER_SELECT_PATIENT_NAME_TEXT = "";
			Constant.USER_SELECT_PATIENT_TEL_TEXT = "";
			patient_name.setText("未选择");
			patient_tel_no.setText("");
			patient_diagnose_name.setText("");
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"网络不给力，获取菜单出错，请退出程序重新进入", Toast.LENGTH_SHORT)
					.show();
		}

		// Runs even when the block above threw, so the panels switch and the success toast shows
		// in both cases.
		patientFrameLayout.setVisibility(View.GONE);
		hotnewsFrameLayout.setVisibility(View.VISIBLE);

		Toast.makeText(getApplicationContext(), "已经成功注销患者",
				Toast.LENGTH_SHORT).show();
	}

	private void showPatientDetail() {
		Intent intent = new Intent(MainActivity.this, WebActivity.class);
		intent.putExtra("title", "病人信息");
		intent.putExtra("url", Constant.URL_PATIENT_INFO);
		startActivity(intent);
	}

	/**
	 * Listener for the single-choice department dialog. The constructor's index is the preselected
	 * row. On a click, whichButton is the chosen row, which indexes doctorDeptText and
	 * doctorDeptValue.
	 */
	class DeptRadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public DeptRadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			// 设置index
			setIndex(whichButton);

			dialog.dismiss(); // 关闭dialog

			// 保存数据
			int i = doctorDeptText[index].indexOf("-");
			String deptName = doctorDeptText[index];
			if (i > 0) {
				deptName = doctorDeptText[index].substring(i + 1);
			}
			String deptCode = doctorDeptValue[index].trim();
			Constant.USER_SELECT_DEPT_CODE = deptCode;
			// The code and name are committed to "deptInfo" before saveDeptRunnable starts,
			// because that thread reads them back from the preferences.
			SharedPreferences prference = getSharedPreferences("deptInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = prference.edit();
			editor.putString("deptcode", deptCode);
			editor.putString("deptname", deptName);
			editor.commit();

			txt_deptname.setText(deptName);
			// 发送请求保存到服务器
			new Thread(saveDeptRunnable).start();
		}
	}

	/**
	 * Sends the saved department code and name to the server as query parameters. The reply is
	 * ignored, and a failed request just ends the thread.
	 */
	private Runnable saveDeptRunnable = new Runnable() {

		public void run() {
			try {
				SharedPreferences prference = getSharedPreferences("deptInfo",
						MODE_PRIVATE);
				String deptCode = prference.getString("deptcode", "");
				String deptName = prference.getString("deptname", "");
				String url = Constant.URL_SAVE_DEPT_CODE + "?deptCode="
						+ deptCode + "&deptName=" + deptName;
				MyHttpConnection httpConnection = new MyHttpConnection();

				try {
					httpConnection.finalConnect(url, null);
				} catch (Exception ex) {
					return;
				}
			} catch (Exception e) {
				Log.i("myLog", "saveDeptRunnable error:" + e.getMessage());
			}
		}

	};

	/**
	 * Runs only while logged in and with a department list loaded. It fills two parallel arrays
	 * and preselects the row whose code matches USER_SELECT_DEPT_CODE, ignoring case; row 0 is
	 * used when none matches.
	 */
	private void doctor_dept_select() {
		if (Constant.USER_LOGIN_USER_ID != ""
				&& Constant.doctorDeptList != null) {

			doctorDeptText = new String[Constant.doctorDeptList.size()];
			doctorDeptValue = new String[Constant.doctorDeptList.size()];
			int deptDefaultIndex = 0;
			for (int i = 0; i < Constant.doctorDeptList.size(); i++) {
				DepartmentList dept = Constant.doctorDeptList.get(i);
				doctorDeptText[i] = dept.getDepartmentName();
				doctorDeptValue[i] = dept.getDepartmentCode();
				if (dept.getDepartmentCode().equalsIgnoreCase(
						Constant.USER_SELECT_DEPT_CODE)) {
					deptDefaultIndex = i;
				}
			}
			DeptRadioOnClick deptOnClick = new DeptRadioOnClick(deptDefaultIndex);

			AlertDialog ad = new AlertDialog.Builder(MainActivity.this)
					.setTitle("选择科室")
					.setSingleChoiceItems(doctorDeptText, deptOnClick.getIndex(),
							deptOnClick).create();
			ad.show();

		}
	}

	/**
	 * Parallel to doctorDeptValue. Both are fields because DeptRadioOnClick reads them when a row
	 * is clicked, after doctor_dept_select has returned.
	 */
	private String[] doctorDeptText;

	private String[] doctorDeptValue;

	private void Bottom_Message_Center_Click() {
		// An empty login user id means no one is logged in, so the message center is refused.
		if (Constant.USER_LOGIN_USER_ID.length() < 1) {
			Toast.makeText(getApplicationContext(), "请先登录",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(MainActivity.this, WebActivity.class);
			intent.putExtra("title", "消息中心");
			intent.putExtra("url", Constant.URL_MESSAGE_CENTER);
			startActivity(intent);
		}
	}

	/**
	 * Opens the account page for a logged-in user, or the login page with its own title when no
	 * user id is set.
	 */
	private void Bottom_User_Click() {
		Intent intent = new Intent(MainActivity.this, WebActivity.class);
		String title = "个人中心";
		String url = Constant.URL_ACCOUTN_INDEX_WEB;
		if (Constant.USER_LOGIN_USER_ID == "") {
			url = Constant.URL_LOGON_WEB;
			title = "用户登录";
		}

		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Adapter for both menu grids. The boolean selects an icon-only layout (top) or an
	 * icon-and-name layout (normal). getItem returns null, so click handlers read the list by
	 * position instead.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<MenuModel> list_info;
		private boolean isTop;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list by reference, so the adapter shows whatever that list holds when
		 * the grid draws.
		 */
		public GridAdapter(Context context, List<MenuModel> list, boolean istop) {
			inflater = LayoutInflater.from(context);
			list_info = list;
			isTop = istop;
		}

		public final int getCount() {
			return list_info.size();
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuModel menuModel = list_info.get(position);
			String textLable = menuModel.getName();
			// The drawable name is "xml_" plus the model's imageUrl. For example, imageUrl
			// "icon_x" looks up drawable xml_icon_x.
			String textImageName = "xml_" + menuModel.getImageUrl();

			Drawable draw = null;
			try {
				// When no drawable has that name, getIdentifier returns 0 and getDrawable throws.
				// The catch leaves draw null, and a fallback icon is chosen below.
				draw = MainActivity.this.getResources().getDrawable(MainActivity.this.getResources().getIdentifier(
						textImageName, "drawable", MainActivity.this.getPackageName()));
			} catch (Exception e) {
			}

			View view = null;
			if (isTop) {
				// Top-grid items without their own icon fall back to xml_icon_bespoke.
				if(draw == null){
					draw = MainActivity.this.getResources().getDrawable(MainActivity.this.getResources().getIdentifier(
							"xml_icon_bespoke", "drawable", MainActivity.this.getPackageName()));
				}
				view = inflater.inflate(R.layout.activity_image_item, null);
				ImageView activity_image = (ImageView) view
						.findViewById(R.id.activity_image);
				activity_image.setImageDrawable(draw);
			} else {
				// Normal-grid items without their own icon fall back to xml_icon_more.
				if(draw == null){
					draw = MainActivity.this.getResources().getDrawable(MainActivity.this.getResources().getIdentifier(
							"xml_icon_more", "drawable", MainActivity.this.getPackageName()));
				}
				// A new view is inflated on every call; convertView is not reused.
				view = inflater.inflate(R.layout.gridview_image_item, null);
				ImageView activity_image = (ImageView) view
						.findViewById(R.id.activity_image);
				TextView activity_name = (TextView) view
						.findViewById(R.id.activity_name);
				activity_image.setImageDrawable(draw);
				activity_name.setText(textLable);
			}

			return view;
		}
	}

	/**
	 * The listener reads the _topMenu field at click time, so it follows the list that mHandler
	 * most recently swapped in.
	 */
	private OnItemClickListener topMenuGridViewOnClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			GridView_ItemClick(_topMenu, position);
		}
	};

	private OnItemClickListener normalMenuGridViewOnClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			GridView_ItemClick(_normalMenu, position);
		}
	};

	/**
	 * Worker-thread version of GridView_Init. Only the network call and list splitting happen
	 * here, into new lists. Those lists and the view work are handed to mHandler with MSG_SUCCESS,
	 * because the grids' lists and views may only be touched on the main thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			// _allMenu is null only before the first parse; after that it is cleared, not nulled.
			final ArrayList<MenuModel> topMenu = new ArrayList<MenuModel>();
			final ArrayList<MenuModel> normalMenu = new ArrayList<MenuModel>();
			if (_allMenu != null) {
				_allMenu.clear();
			}
			String url = Constant.URL_MENU_LIST_JSON;
			if (Constant.doctorUserInfo != null
					&& Constant.doctorUserInfo.getStaffNo() != "") {
				String s = Constant.doctorUserInfo.getStaffNo().split("/")[1];
				String urlParameter = Constant.doctorUserInfo.getStaffNo();

				url = Constant.URL_MENUPURVIEW_LIST_JSON
						+ "?appCode=AndroidDoctor&staffNo=" + urlParameter;
				url = url.replaceAll(" ", "%20");
			}
			MyHttpConnection httpConnection = new MyHttpConnection();
			String result = httpConnection.finalConnect(url, null);
			try {
				// 菜单列表
				JSONObject jsonObject = new JSONObject(result);
				String data = jsonObject.getString("data");
				_allMenu = new JsonToObject().JsonToArray(data, "Items",
						new TypeReference<ArrayList<MenuModel>>() {
						});
			} catch (Exception e) {
				MyToast.ShowToast("解析菜单出错！",
						getApplicationContext());
			}

			if (_allMenu != null) {
				// 解析置顶菜单
				for (MenuModel menuModel : _allMenu) {
					if (menuModel.isIsTop()) {
						topMenu.add(menuModel);
					} else {
						normalMenu.add(menuModel);
					}
				}
				// Both lists travel in one Object[] in the order {top, normal}. mHandler unpacks
				// them by that index on the main thread.
				mHandler.obtainMessage(MSG_SUCCESS, new Object[] { topMenu, normalMenu })
						.sendToTarget();
			} else {
				// Reached only when no menu was ever parsed. It shows the toast and asks Constant
				// to refetch the cloud config.
				MyToast.ShowToast("网络不给力，正在尝试重新获取菜单！",
						getApplicationContext());
				Constant.getCloudConfig(getApplicationContext());
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there. MSG_SUCCESS
	 * replaces the list fields and builds new adapters over them.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// 换上线程解析好的菜单
				_topMenu = (ArrayList<MenuModel>) ((Object[]) msg.obj)[0];
				_normalMenu = (ArrayList<MenuModel>) ((Object[]) msg.obj)[1];
				// 获取像素值
				localDisplayMetrics = getResources().getDisplayMetrics();
				// 总的高度 = 行数 * 每行高度
				/** 置顶菜单 */
				topMenuGridView = (GridView) findViewById(R.id.topMenuGridView);
				normalMenuGridView = (GridView) findViewById(R.id.normalMenuGridView);

				int nRows = 0;
				// Same sizing as GridView_Init: ceiling of count/3 for visibility of the top grid,
				// and ceiling of count/4 rows for the normal grid's height.
				if (_topMenu.size() < 1) {
					topMenuGridView.setVisibility(View.GONE);
				} else {
					if (_topMenu.size() % 3 > 0) {
						nRows = _topMenu.size() / 3 + 1;
					} else {
						nRows = _topMenu.size() / 3;
					}
					topMenuGridView.setVisibility(View.VISIBLE);
				}

				/** 常用菜单 */
				if (_normalMenu.size() % 4 > 0) {
					nRows = _normalMenu.size() / 4 + 1;
				} else {
					nRows = _normalMenu.size() / 4;
				}

				normalMenuGridView.setVerticalSpacing(1);
				// Height is rows times 90 dp in pixels. For example, 5 normal items give 2 rows
				// and dip2px(180).
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) normalMenuGridView
						.getLayoutParams(); // 取控件当前的布局参数
				// 一行是90dp，需要转换成Px才能应用到页面中
				linearParams.height = Convert.dip2px(
						getApplicationContext(), nRows * 90);// 控件的高度

				normalMenuGridView.setLayoutParams(linearParams);

				ListAdapter adapter = new GridAdapter(
						getApplicationContext(), _topMenu, true);
				topMenuGridView.setAdapter(adapter);
				topMenuGridView
						.setOnItemClickListener(topMenuGridViewOnClickListener);
				adapter = new GridAdapter(getApplicationContext(),
						_normalMenu, false);
				normalMenuGridView.setAdapter(adapter);
				normalMenuGridView
						.setOnItemClickListener(normalMenuGridViewOnClickListener);

				// 设置Selector 颜色
				topMenuGridView.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				normalMenuGridView.setSelector(new ColorDrawable(
						Color.TRANSPARENT));

				// Drags are consumed again on the rebuilt grids, so they do not scroll themselves.
				topMenuGridView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent ev) {
						return MotionEvent.ACTION_MOVE == ev.getAction();
					}
				});
				normalMenuGridView.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent ev) {
						return MotionEvent.ACTION_MOVE == ev.getAction();
					}
				});
				break;
			}
		}
	};
	private TextView patient_name;
	private TextView patient_tel_no;

	private TextView tv_hospital_title;

	/**
	 * Message 0 switches the user button to the logged-in icon. Message 1 is sent by
	 * loadHeadLineNewsFromOnLine after new headlines are stored.
	 */
	private Handler imageHandler = new Handler() {
		private void sleep(int millis) {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btnUser.setBackgroundResource(R.drawable.icon_bottom_person_center);
				break;
			case 1:
				// Runs on the main thread after an online refresh. All five slots and dots are
				// hidden first, then one slot is shown for each of the first five items. A missing
				// in-memory bitmap means the picture was already cached, or its download failed, so
				// it is read from cacheFileDir, and R.drawable.a is used when that file is absent.
				if (onlineHeadLineNewsList == null) {
				} else {
					for (int i = 0; i < 5; i++) {
						imageViews.get(i).setVisibility(View.INVISIBLE);
						dots.get(i).setVisibility(View.INVISIBLE);

						titles[i] = "";
						urls[i] = "";
					}
					// The loop stops after index 4 because only five slots exist. A longer list
					// shows its first five items.
					for (int i = 0; i < onlineHeadLineNewsList.size(); i++) {
						HeadLineNews headLineNews = onlineHeadLineNewsList
								.get(i);
						ImageView imageView = imageViews.get(i);

						Bitmap mBitmap = headLineNews.getMap();
						if (mBitmap == null) {
							try {
								FileInputStream fis;
								fis = new FileInputStream(cacheFileDir + "//"
										+ headLineNews.getPicFileName());
								mBitmap = BitmapFactory.decodeStream(fis);
								fis.close();
								imageView.setImageBitmap(mBitmap);

							} catch (IOException e) {
								e.printStackTrace();
								imageView
										.setImageResource(R.drawable.a);
							}
						} else {
							imageView.setImageBitmap(mBitmap);
						}

						titles[i] = onlineHeadLineNewsList.get(i).getTitle();
						urls[i] = onlineHeadLineNewsList.get(i).getLinkUrl();
						imageView.setVisibility(View.VISIBLE);
						dots.get(i).setVisibility(View.VISIBLE);
						if (i >= 4) {
							break;
						}
					}
					// This count must be set before the new adapter, because MyAdapter.getCount
					// returns it.
					maxImageViewCount = Math.min(onlineHeadLineNewsList.size(),
							imageViews.size());
					tv_title.setText(titles[0]);
					tv_url.setText(urls[0]);
					// Setting a fresh adapter makes the ViewPager read the new page count and
					// pages again.
					viewPager.setAdapter(new MyAdapter());
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
				}
			default:
				break;
			}
		};
	};
	/**
	 * Both arrays are sized to imageViews (5). A slot's entry is "" when it is unused.
	 */
	private String[] titles;
	private String[] urls;

	/**
	 * Builds the carousel. The default is one page with drawable a, a greeting title and an empty
	 * link, so tapping it does nothing. When cached JSON exists, up to five headlines are shown
	 * with pictures read from cacheFileDir, and drawable a stands in for any unreadable file.
	 */
	private void loadHeadLineNewsFromCache() {
		try {
			// 获取新闻内容
			cacheFileDir = getBaseContext().getFilesDir().toString();
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_url = (TextView) findViewById(R.id.tv_url);
			tv_url.setVisibility(View.GONE);
			viewPager = (ViewPager) findViewById(R.id.vp);
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < 5; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				if (i == 0) {
					imageView.setImageResource(R.drawable.a);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Only a slide with a non-blank link opens the web page. The title and
						// link come from the hidden text views that MyPageChangeListener updates.
						if (tv_url.getText().toString().trim().length() >= 1) {
							Intent intent = new Intent();
							intent.putExtra("title", tv_title.getText()
									.toString());
							intent.putExtra("url", tv_url.getText().toString());
							intent.putExtra("btnBackVisible", true);
							intent.setClassName(
									mycom.util.Constant.APP_PACKAGE_NAME,
									mycom.util.Constant.APP_PACKAGE_NAME
											+ ".WebActivity");
							startActivity(intent);
						}
					}
				});
				imageViews.add(imageView);
			}

			titles = new String[imageViews.size()];
			urls = new String[imageViews.size()];
			dots = new ArrayList<View>();
			dots.add(findViewById(R.id.v_dot0));
			dots.add(findViewById(R.id.v_dot1));
			dots.add(findViewById(R.id.v_dot2));
			dots.add(findViewById(R.id.v_dot3));
			dots.add(findViewById(R.id.v_dot4));
			dots.get(0).setVisibility(View.VISIBLE);
			dots.get(1).setVisibility(View.INVISIBLE);
			dots.get(2).setVisibility(View.INVISIBLE);
			dots.get(3).setVisibility(View.INVISIBLE);
			dots.get(4).setVisibility(View.INVISIBLE);
			titles[0] = "祝您身体健康";
			urls[0] = "";
			maxImageViewCount = 1;
			cacheHeadLineNewsJson = FileOperate.ReadTXT(this,
					cacheHeadLineNewsFileName);
			if (cacheHeadLineNewsJson != "") {
				cacheHeadLineNewsList = HeadLineNewsInfo
						.JsonToHeadLineNewsList(cacheHeadLineNewsJson);
				// The page count is capped at five, because the loop below fills at most five
				// slots.
				maxImageViewCount = Math.min(cacheHeadLineNewsList.size(),
						imageViews.size());
				for (int i = 0; i < cacheHeadLineNewsList.size(); i++) {
					try {
						FileInputStream fis = new FileInputStream(cacheFileDir
								+ "//"
								+ cacheHeadLineNewsList.get(i)
										.getPicFileName());
						Bitmap mBitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						imageViews.get(i).setImageBitmap(mBitmap);
					} catch (IOException e) {
						e.printStackTrace();
						imageViews.get(i).setImageResource(R.drawable.a);
					}
					titles[i] = cacheHeadLineNewsList.get(i).getTitle();
					urls[i] = cacheHeadLineNewsList.get(i).getLinkUrl();
					imageViews.get(i).setVisibility(View.VISIBLE);
					dots.get(i).setVisibility(View.VISIBLE);
					// Stops after the fifth slot, since imageViews and dots have five entries.
					if (i >= 4) {
						break;
					}
				}
			}

			tv_title.setText(titles[0]);
			tv_url.setText(urls[0]);
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs once on a worker thread from onCreate. Empty or unchanged JSON reuses the cached list
	 * and sends nothing, so the cached carousel stays. New JSON is parsed, stale cached pictures
	 * are deleted, kept ones are marked local, the rest are downloaded and saved, the JSON is
	 * cached and message 1 redraws the carousel.
	 */
	private Runnable loadHeadLineNewsFromOnLine = new Runnable() {
		public void run() {
			try {
				onlineHeadLineNewsJson = HeadLineNewsInfo
						.GetOnlineHeadLineNewsJson();

				if (onlineHeadLineNewsJson == ""
						|| onlineHeadLineNewsJson.equals(cacheHeadLineNewsJson)) {
					onlineHeadLineNewsList = cacheHeadLineNewsList;
				} else {
					onlineHeadLineNewsList = HeadLineNewsInfo
							.JsonToHeadLineNewsList(onlineHeadLineNewsJson);
					if (cacheHeadLineNewsList != null) {
						// For each cached picture, a new headline with the same picFileName marks
						// the file as reused through setToLocal(true). A file that no new headline
						// names is deleted.
						for (int i = 0; i < cacheHeadLineNewsList.size(); i++) {
							File file = new File(cacheFileDir,
									cacheHeadLineNewsList.get(i)
											.getPicFileName());
							if (file != null) {
								boolean icacheExist = false;
								for (int j = 0; j < onlineHeadLineNewsList
										.size(); j++) {
									if (file.getName().equals(
											onlineHeadLineNewsList.get(j)
													.getPicFileName()) == true) {
										onlineHeadLineNewsList.get(j)
												.setToLocal(true);
										icacheExist = true;
										break;
									}
								}

								if (icacheExist == false) {
									// 删除缓存不存在的文件
									try {
										file.delete();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}

					for (int i = 0; i < onlineHeadLineNewsList.size(); i++) {
						HeadLineNews headLineNews = onlineHeadLineNewsList
								.get(i);
						// Only pictures not already on disk are downloaded. Each is saved as a
						// quality-100 JPEG and kept in memory. A failed download leaves the bitmap
						// null, so the handler falls back to the file, then to drawable a.
						if (headLineNews.getToLocal() == false) {
							String url = headLineNews.getPicUrl();
							Bitmap mBitmap = Convert
									.getImageStreamHttp(url);
							if (mBitmap != null) {
								File file = new File(cacheFileDir,
										headLineNews.getPicFileName());
								OutputStream outputStream = new FileOutputStream(
										file);
								mBitmap.compress(CompressFormat.JPEG, 100,
										outputStream);
								outputStream.flush();
								outputStream.close();
								headLineNews.setMap(mBitmap);
								Log.i("image download", "download image:"
										+ url);
							} else {
								Log.i("image download error", "download image:"
										+ url);
								headLineNews.setMap(null);
							}
						}
					}
					// The JSON is overwritten only after the pictures are handled. The next start
					// compares against it and skips the download when nothing changed.
					FileOperate.WriteFile(getBaseContext(),
							cacheHeadLineNewsFileName, onlineHeadLineNewsJson);
					Message msg = new Message();
					msg.what = 1;
					imageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Log.i("loadHeadLineNewsFromOnLine", "Image saved file");
			}
		}
	};

	/**
	 * Applies the index chosen by ScrollTask on the main thread, because ScrollTask runs on the
	 * executor thread and may not touch the ViewPager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Advances the carousel by one each time it runs. The index wraps modulo imageViews.size()
	 * (5): for example, 4 becomes 0.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * The first scroll happens 5 seconds after start, then every 5 seconds until onStop.
	 */
	@Override
	protected void onStart() {
		MyGlobal.setMainactive(true);
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Shuts down the executor created in onStart, so no scroll tasks keep running while the
		// screen is stopped.
		MyGlobal.setMainactive(false);
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * When a page is swiped to, it records the position in currentItem, so auto-scroll continues
	 * from there. It also copies that slot's title and link into the text views and moves the
	 * focused dot from the old position to the new one.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			tv_url.setText(urls[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Pages are the five existing ImageViews. instantiateItem adds the view for a position and
	 * returns it as the key, which is why isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return maxImageViewCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Opens a menu entry. A web-activity entry without a URL is ignored. Each "userInfo" key,
	 * lowercased and in braces, is replaced by its stored value, e.g. key "loginUserName" fills
	 * "{loginusername}". The match only counts when found after position 0. Other entries start
	 * APP_PACKAGE_NAME plus the class name's last ".Segment".
	 */
	private void GridView_ItemClick(ArrayList<MenuModel> list, int position) {
		String className = list.get(position).getAndroidActivity();
		String url = list.get(position).getWebViewUrl();
		String iTitle = list.get(position).getName();

		if (className.toLowerCase().lastIndexOf(".webactivity") > -1) {
			if (url == null || url.equals("")) {
				return;
			}
		}
		SharedPreferences prference = getSharedPreferences("userInfo", MODE_PRIVATE);
		Map<String, ?> prferenceMap = prference.getAll();
		// 用用户信息替换url中的{key}占位符
		for (String key : prferenceMap.keySet()) {
			String item = key.toLowerCase();
			int iStartIndex = url == null ? -1 : url.indexOf("{" + item + "}");
			if (iStartIndex > 0) {
				url = (url.replace("{" + item + "}", prferenceMap.get(key)
						.toString()));
			}
		}

		Intent intent = new Intent();
		// Entries whose class name contains ".callphone" after position 1 open the dialer with a
		// fixed number instead of an activity.
		if (className.toLowerCase().lastIndexOf(".callphone") > 1) {
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:5550100"));
		} else {
			intent.putExtra("title", iTitle);
			intent.putExtra("url", url);
			// For example, "any.pkg.WebActivity" becomes APP_PACKAGE_NAME + ".WebActivity", so
			// only the last dotted segment of the server value is used.
			intent.setClassName(mycom.util.Constant.APP_PACKAGE_NAME,
					mycom.util.Constant.APP_PACKAGE_NAME
							+ className.substring(className.lastIndexOf(".")));
		}
		startActivity(intent);
	}

	/**
	 * Time of the last back press that showed the exit hint. A second press within 2000 ms of it
	 * exits.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or one more than 2000 ms after the last hint, shows the hint and
			// records the time. A press inside that window finishes the activity and ends the
			// process.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(),
						"再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one options item with id 1. onOptionsItemSelected maps that id to
		// openPreferenceActivity.
		menu.add(0, 1, 1, "服务器IP更换").setIcon(R.drawable.icon_setting);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			openPreferenceActivity();
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the two receivers registered in onCreate, matching each registerReceiver
		// call.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * JPush初始化
	 */
	private void initJPushInterface() {
		// Push init and resume each run in their own try, so a failure in one still lets the other
		// and the steps below run.
		try {
			JPushInterface.init(getApplicationContext());
		} catch (Exception e) {
		}
		try {
			JPushInterface.resumePush(getApplicationContext());
		} catch (Exception e) {
		}

		// Notification style 1 uses the push icon, auto-cancels when tapped, and plays the default
		// sound and vibration.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.jpush_notification_icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		JPushInterface.setPushNotificationBuilder(1, builder);
		// 设备别名
		String udid = JPushInterface.getUdid(getApplicationContext())
				.toLowerCase().replace("-", "");
		// The push UDID is lowercased with dashes removed, e.g. "AB-CD" becomes "abcd". The result
		// is stored globally, sent to the server and used as the push alias.
		Constant.ANDROID_DEVICE_ID = udid;
		try {
			MyHttpConnection httpConnection = new MyHttpConnection();
			String url = Constant.URL_SET_ANDROID_COOKIE + "?deviceId=" + udid
					+ "&pushType=JPushAndroid&appcode=AndroidDoctor";
			httpConnection.finalConnect(url, null);
		} catch (Exception e) {
		}
		try {
			// Registers the device id as alias with no tags. The result arrives later in
			// gotResult.
			JPushInterface.setAliasAndTags(getApplicationContext(), udid, null,
					this);
		} catch (Exception e) {
		}
	}

	private MessageReceiver mMessageReceiver;

	/**
	 * The action MessageReceiver listens for, with the extra keys it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Registers at priority 1000 and requires the app's BROADCAST permission from senders.
	 * onDestroy unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter,
				Manifest.permission.BROADCAST, null);
	}

	/**
	 * Builds a "message : <text>" line, adds an "extras : <text>" line when extras are non-empty,
	 * and shows the result as a short toast.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JPushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		// Code 0 is logged as success. Any other code is logged as an error with the alias and
		// tags.
		switch (code) {
		case 0:
			logs = "Set tag and alias success,";
			logs += (" alias = " + alias);
			logs += "; tags = " + tags;
			Log.i("myLog", logs);
			break;
		default:
			logs = "Failed with errorCode = " + code;
			logs += " alias = " + alias;
			logs += "; tags = " + tags;
			Log.e("myLog", logs);
			break;
		}
	}

	/**
	 * Configures analytics with debug off, automatic exception capture and instant sending, then
	 * starts the service with the app key. It then reports one custom event with the device model,
	 * brand, app version and Android release. The version entry is left out when the package
	 * lookup fails.
	 */
	private void initMTAConfig() {
		StatConfig.setDebugEnable(false);
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);

		try {
			// 根据appKey 来初始化MTA，所有MTA的接口都通过StatService调用。
			StatService
					.startStatService(MainActivity.this,
							MTAUtil.APPKEY,
							"2.0.0");
		} catch (Exception e) {
			// MTA初始化失败
			e.printStackTrace();
		}

		// 注册事件统计的入口
		final Properties props = new Properties();
		props.setProperty(MTAUtil.MOBILE_MODEL, Build.MODEL);
		props.setProperty(MTAUtil.MOBILE_BRAND, Build.BRAND);
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			props.setProperty(MTAUtil.ZSOFT_VERSION, info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		props.setProperty(MTAUtil.MOBILE_RELEASE, "Android " + Build.VERSION.RELEASE);
		StatService.trackCustomKVEvent(this, MTAUtil.MOBILE, props);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * No extra work on resume; the carousel timer is tied to onStart and onStop instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
