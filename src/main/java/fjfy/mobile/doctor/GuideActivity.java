/*
 * Shows a list of guides fetched from the server and opens the chosen one in WebActivity. onCreate
 * builds the title bar and an empty list with its adapter, then calls request with the guide-list
 * URL and a spinner. After a successful reply, refresh parses jsonResult into GuideInfo items,
 * swaps them into guidelist and notifies the adapter, which reads that field for its count and
 * rows. A tap uses the row position to pick the item's name and URL.
 */
package fjfy.mobile.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fjfy.mobile.doctor.BEAN.GuideInfo;
import fjfy.mobile.doctor.UTIL.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {
	/**
	 * Replaced with an empty list in onCreate before the adapter is attached, so getCount never
	 * sees null; refresh replaces it whole.
	 */
	private List<GuideInfo> guidelist = null;
	GuideAdapter adapter;

	ImageButton btn_back_home;// 标题栏返回键
	TextView head_title;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater lf = getLayoutInflater();
		view = lf.inflate(R.layout.guide_list, null);
		setContentView(view);// 设置显示View

		// 标题栏
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(getResources().getString(R.string.guide_list_head)); // 标题名称
		btn_back_home = (ImageButton) findViewById(R.id.back_home);
		btn_back_home.setOnClickListener(new View.OnClickListener() {// 返回主页面
					@Override
					public void onClick(View arg0) {
						// Back starts MainActivity anew and closes this screen instead of using
						// the back stack.
						GuideActivity.this.startActivity(new Intent(
								GuideActivity.this, MainActivity.class));
						GuideActivity.this.finish();
					}
				});

		// 请求指南列表
		guidelist = new ArrayList<GuideInfo>();
		ListView listView = (ListView) findViewById(R.id.guideListView);
		listView.setOnItemClickListener(mOnClickListener);
		adapter = new GuideAdapter(this);
		listView.setAdapter(adapter);
		request(Constant.URL_GUIDE_LIST_JSON, null, true);
	}

	@Override
	public void refresh() {
		String jsonString = jsonResult;
		if (!jsonString.equals("") && jsonString != null) {
			// The adapter reads the guidelist field directly, so replacing it and notifying is
			// enough to redraw. A reply that doesn't parse keeps the list shown.
			List<GuideInfo> list = JsonToList(jsonString);
			if (list != null) {
				guidelist = list;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * Json转指南列表对象，解析失败时返回null
	 */
	public List<GuideInfo> JsonToList(String result) {
		// This local list shadows the field, so a failed parse leaves the shown list untouched.
		List<GuideInfo> guidelist = new ArrayList<GuideInfo>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			// Expects an object whose "Items" array holds objects with "Name" and "Url". For
			// example, {"Items":[{"Name":"A","Url":"u"}]} gives one item. Bad JSON, a missing key
			// or a non-object element throws, and the method returns null.
			JSONArray jsonArray = jsonObject.getJSONArray("Items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				GuideInfo item = new GuideInfo();
				item.setName(jsonObject2.getString("Name"));
				item.setUrl(jsonObject2.getString("Url"));
				guidelist.add(item);
			}
			return guidelist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			Intent intent = new Intent();
			// position indexes guidelist directly, matching the adapter's getCount.
			intent.putExtra("title", guidelist.get(position).getName());
			intent.putExtra("url", guidelist.get(position).getUrl());
			intent.setClass(GuideActivity.this, WebActivity.class);
			startActivity(intent);
		}
	};

	private class GuideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GuideAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's current guidelist field, so a list swapped in by refresh shows
			// after notifyDataSetChanged.
			return guidelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null and getItemId returns 0; the click handler does not use them and reads
			// guidelist by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.guide_item, null);
				convertView.setMinimumHeight(80);
				holder.img = (ImageView) convertView.findViewById(R.id.arrow);
				holder.title = (TextView) convertView
						.findViewById(R.id.guidename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views are set on every bind, because a recycled row still shows its previous
			// contents.
			holder.img.setBackgroundResource(R.drawable.arrow_list_item);
			holder.title.setText(guidelist.get(position).getName());
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
	}
}
