/*
 * Supplies the home-screen grid menu; GetGridInfoList ignores its context and purview arguments
 * and always returns a new empty mutable list.
 */
package fjfy.mobile.doctor.UTIL;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mycom.model.MenuModel;

public class GridMenuInfo {

	/**
	 * 主页菜单
	 * 
	 * @param context
	 * @param purview
	 * @return 空的菜单列表
	 */
	public List<MenuModel> GetGridInfoList(Context context, String purview) {
		List<MenuModel> gridMunuList = new ArrayList<MenuModel>();
		return gridMunuList;
	}
}
