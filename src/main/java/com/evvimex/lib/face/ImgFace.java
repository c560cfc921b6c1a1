/*
 * Fetches, caches and uploads image lists for work items, materials and checks, using the local
 * "img" table. getWorkflowInit sets face to one of the path fields and makes the id the only
 * parameter, so each path and id pair has its own cache row. The getLocal methods read that row,
 * the save methods write a caller's list to it, and getList fetches from the server and refreshes
 * it. uploadPics skips getService and its network, login and timeout checks, and sends a file
 * directly through HttpTask.
 */
package com.evvimex.lib.face;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.HttpTask;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.Dao;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 业务请求类
 */
public class ImgFace extends Face {
	final String workflowFace = "/item/imgs";
	final String materialFace = "/material/imgs";//材料表面照片
	final String material2Face = "/material/pics";//材料表面照片2->摄像头传回的照片
	final String acceptanceFace = "/check/item/imgs";//验收照片
	final String checkFace = "";//验收照片
	final String uploadImgFace = "/comman/uploadpics";

	public ImgFace(Context context) {
		this.context = context;
		dao = new Dao(context, "img");
	}
	
	public List<ImgInfo> getLocalWorkflow(long id) {
		getWorkflowInit(workflowFace, id);
		return getLocal(ImgInfo.class);
	}
	
	public List<ImgInfo> getLocalMaterial(long id) {
		getWorkflowInit(materialFace, id);
		return getLocal(ImgInfo.class);	
	}
	
	public List<ImgInfo> getLocalMaterial2(long id) {
		getWorkflowInit(material2Face, id);
		return getLocal(ImgInfo.class);	
	}
	
	public List<ImgInfo> getLocalAcceptance(long id) {		
		getWorkflowInit(acceptanceFace, id);
		return getLocal(ImgInfo.class);	
	}
	
	/**
	 * Puts a file path under the id key instead of a number, so it only finds rows written with
	 * that same string.
	 */
	public List<ImgInfo> getLocalCheck(String filepath) {
		param = new HashMap<String, Object>();
		param.put("id", filepath);
		face = checkFace;
		return getLocal(ImgInfo.class);	
	}
	
	/**
	 * Serialises the list to a JSON array string and stores it with the given hash under the key
	 * getLocalWorkflow reads.
	 */
	public void saveWorkflowLocal(long id, ArrayList<ImgInfo> listImg, String hash) {
		getWorkflowInit(workflowFace, id);
		String content = JSONArray.toJSONString(listImg);
		super.saveLocal(content, hash);
	}
	
	public void saveMaterialLocal(long id, ArrayList<ImgInfo> listImg, String hash) {
		getWorkflowInit(materialFace, id);
		String content = JSONArray.toJSONString(listImg);
		super.saveLocal(content, hash);
	}
	
	public void saveAcceptanceLocal(long id, ArrayList<ImgInfo> listImg, String hash) {
		getWorkflowInit(acceptanceFace, id);
		String content = JSONArray.toJSONString(listImg);
		super.saveLocal(content, hash);
	}

	public void getWorkflowImgs(long id, final OnHttpbackLinstener linstener) {	
		getList(workflowFace, id, linstener);
	}
	
	public void getMaterialImg(long id, final OnHttpbackLinstener linstener) {	
		getList(materialFace, id, linstener);
	}
	
	public void getMaterialImg2(long id, final OnHttpbackLinstener linstener) {	
		getList(material2Face, id, linstener);
	}
	
	public void getAcceptanceImg(long id, final OnHttpbackLinstener linstener) {	
		getList(acceptanceFace, id, linstener);
	}
	
	public void getCheckImg(long id, final OnHttpbackLinstener linstener) {	
		getList(checkFace, id, linstener);
	}

	/**
	 * Shared by the five fetch methods; facePath changes only the endpoint and cache key, and the
	 * reply is always read as data.list of ImgInfo.
	 */
	private void getList(String facePath, long id, final OnHttpbackLinstener linstener) {
		getWorkflowInit(facePath, id);

		getService(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					if (rsq.data != null) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							org.json.JSONArray rList = JSONUtil.getJSONArray(rData, "list");
							rsq.data = JSONArray.parseArray(rList.toString(), ImgInfo.class);
							saveLocal(rList.toString(), rsq.hash);//保存
						} catch (Exception e) {
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {//hash一样，数据未修改
						saveLocal("", rsq.hash);
					}
				}

				linstener.onBack(rsq);
			}
		});
	}
	
	private void getWorkflowInit(String facePath, long id) {
		param = new HashMap<String, Object>();
		param.put("id", id);
		
		face = facePath;
	}
	
	/**
	 * 结构化数据 。 如: materialbillno、id 等
	 */
	public void uploadPics(String materialbillno, String imgPath, HashMap<String, Object> paramMap, 
			boolean isCompress, HashMap<String, String> headMap, final OnHttpbackLinstener linstener) {
		// The caller supplies both parameters and headers, so neither param nor the application
		// head map is used here.
		HttpTask task = new HttpTask(BaseApplication.rootPath + uploadImgFace, paramMap);
		task.setHeadData(headMap);
        task.setUploadPara(materialbillno, imgPath, isCompress);
		task.setOnHttpBackLinstener(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					if(JSONUtil.isTrueJSON(rsq.data.toString(), "data")) {
						try {
							JSONObject rDataInfo = new JSONObject(rsq.data.toString());
							JSONObject rData = JSONUtil.getJsonObject(rDataInfo, "data");
							org.json.JSONArray rList = JSONUtil.getJSONArray(rData, "list");
							// Only the first entry's filepath is taken; an empty or missing list,
							// or a null path, leaves rsq.data as the raw reply.
							if(rList != null && rList.length() > 0) { //上传文件，返回path
								String path = JSONUtil.getString(rList.getJSONObject(0), "filepath");
								if(path != null) {
									// When the clazz parameter is headImgUser and a user is logged
									// in, the returned path becomes that user's head image.
									if ("headImgUser".equals(paramMap.get("clazz")) && BaseApplication.currentUser != null) { //头像url
										BaseApplication.currentUser.setHeadImg(path); //设置头像路径
									}
									rsq.data = path;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							rsq.error = 0;
							rsq.errmsg = "解析参数失败";
						}
					} else {//areapath:hash一致，数据未改变
						// A body that fails the data check is reported to the caller as HASHCODE,
						// not as an error.
						rsq.error = BaseApplication.HASHCODE;
						rsq.errmsg = "areapath:hash一致，数据未改变";
					}
				}

				linstener.onBack(rsq);
			}
		});

		task.start();
	}
}
