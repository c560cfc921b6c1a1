/*
 * Starts screens from an Activity and fetches locally stored image records for one bill item. Each
 * method is a standalone static call with no shared state.
 */
package com.evvimex.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvimex.lib.activity.CheckPunishDetailActivity;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.LocalImgFace2;

import java.util.ArrayList;

public class UIHelper {

	public static void goActivity(Activity context, Class<?> tClass) {
		Intent intent = new Intent(context, tClass);
		context.startActivity(intent);
	}

	public static void showCheckPunishDetailAcivity(Activity context, CheckPunishChild model, House house) {
		// The detail screen must read the extras under these exact keys, "CheckPunishChild" and
		// "House".
		context.startActivity(new Intent(context, CheckPunishDetailActivity.class)
				.putExtra("CheckPunishChild", model).putExtra("House", house));
	}
	
	
	public static ArrayList<ImgInfo> getLocImgData(Context context,String billno,String itemid){
		
		// The lookup key joins billno and itemid with a hyphen, e.g. "A01" and "3" give "A01-3".
		return (ArrayList<ImgInfo>) new LocalImgFace2(context).getList(billno + "-" + itemid,"projectPatrolInfo");

	}
	
	
}
