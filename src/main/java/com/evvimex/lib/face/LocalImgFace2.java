/*
 * Reads and writes the current user's locally kept image records in the local_img2 table. Each
 * call is keyed by the phone value from shared preferences plus the caller's type name and type
 * id. getList turns the hash/content rows into ImgInfo objects, while add, edit and delete pass
 * their arguments straight to Dao in the order it expects.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.ImgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalImgFace2 extends Face {
	
	public LocalImgFace2(Context context){ 
		this.context = context;
		dao = new Dao(context,"local_img2");
	}
	
	public List<ImgInfo> getList(String typeid,String typename){
		List<ImgInfo> list = new ArrayList<ImgInfo>();
		String phone = (String) BaseApplication.getSPObject("spName", ""); 
		
		ArrayList<HashMap<String, String>> rows = dao.getList(phone, typename, typeid);
		if(rows!=null && rows.size()>0){
			for (int i = 0; i < rows.size(); i++) {
				HashMap<String, String> row = rows.get(i);
				// The row's hash column becomes the image id and its content column the file path.
				// A null or empty result gives back an empty list, never null.
				String ids = row.get("hash");
				String filepath = row.get("content");
				ImgInfo info = new ImgInfo();
				info.setId(ids);
				info.setFilepath(filepath);
				list.add(info);
			}
		}
		return list;
	}
	
	public void add(String typeid, String typename, String filepath,String ids){
		
		dao.add((String) BaseApplication.getSPObject("spName", ""), typename, typeid,filepath , ids);
	}
	
	public void edit(String typeid, String typename, String filepath,String ids,long time){
		
		dao.edit((String) BaseApplication.getSPObject("spName", ""), typename, typeid, filepath, ids, time);
	}
	
	public void delete(String typeid, String typename, String filepath){
		
		dao.delete((String) BaseApplication.getSPObject("spName", ""), typename, typeid, filepath);
	}

}
