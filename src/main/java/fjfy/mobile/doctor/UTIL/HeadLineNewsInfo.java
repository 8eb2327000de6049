/*
 * Fetches headline news JSON from Constant.URL_HEADLINE_NEWS_JSON and turns it into HeadLineNews
 * objects; callers pass GetOnlineHeadLineNewsJson's string to JsonToHeadLineNewsList.
 */
package fjfy.mobile.doctor.UTIL;

import fjfy.mobile.doctor.BEAN.HeadLineNews;

import java.util.ArrayList;
import java.util.List;

import mycom.db.MyHttpConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadLineNewsInfo {

	/**
	 * 获取在线头条新闻列表
	 */
	public static String GetOnlineHeadLineNewsJson() {
		String result = null;
		try {
			String urlNewsJson = Constant.URL_HEADLINE_NEWS_JSON;

			MyHttpConnection conn = new MyHttpConnection();
			result = conn.finalConnect(urlNewsJson, null);
			// A null reply makes trim throw, which is caught, so the method returns null.
			result = result.trim();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	public static List<HeadLineNews> JsonToHeadLineNewsList(String result) {

		List<HeadLineNews> listnews = null;

		try {

			listnews = new ArrayList<HeadLineNews>();
			// Expects a top-level JSON array of objects with TITLE, PICURL, LINKURL and
			// PICFILENAME keys; any missing key or bad JSON makes the whole method return null
			// rather than a partial list.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				HeadLineNews entity = new HeadLineNews();
				
				entity.setTitle(json.getString("TITLE"));
				entity.setPicUrl(json.getString("PICURL"));
				entity.setLinkUrl(json.getString("LINKURL"));
				entity.setPicFileName(json.getString("PICFILENAME"));
				entity.setToLocal(false);
				listnews.add(entity);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				listnews = null;
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
		return listnews;
	}
}
