/*
 * Runs photo uploads in the background and keeps local image records in step with how they end.
 * setUpload checks its input, starts an UploadService request whose file path doubles as the
 * upload id, remembers an UploadItem and marks the local record with status 1. The registered
 * receiver then matches each progress, completion or error callback back to that item by path. A
 * completion counts only when the server confirms it. The local record is then removed, cached
 * counts and image lists are updated, and the uploaded file is deleted. Every tracked outcome is
 * rebroadcast under one package-specific action for UploadReceiver subclasses to consume.
 */
package com.evvimex.lib.face;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sybenex.uploadservice.AbstractUploadServiceReceiver;
import com.sybenex.uploadservice.UploadRequest;
import com.sybenex.uploadservice.UploadService;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.entity.Material;
import com.evvimex.lib.entity.Workflow;
import com.evvimex.lib.utils.JSONUtil;
import com.evvimex.lib.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadBroadcast {
    /**
     * Prefixing with the package name makes the action string specific to this app.
     */
    private static final String NAMESPACE = BaseApplication.instance.getPackageName();
    private static final String BROADCAST_ACTION_SUFFIX = ".uploadservice.broadcast.status";

    public static final String ERROR_EXCEPTION = "errorException";
    public static final String UPLOAD_ID = "id";
    public static final String PROGRESS = "progress";
    public static final String PROGRESS_UPLOADED_BYTES = "progressUploadedBytes";
    public static final String PROGRESS_TOTAL_BYTES = "progressTotalBytes";
    public static final String SERVER_RESPONSE_CODE = "serverResponseCode";
    public static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";
    public static final String STATUS = "status";

    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_ERROR = 3;
    private static UploadBroadcast instance;
    private static final String uploadUrl = BaseApplication.rootPath + "/comman/uploadpics";
    private String mTypeName;
    /**
     * Passed to every request as its retry limit.
     */
    private int maxRetries = 1;
    private WorkflowFace workflowFace;
    private MaterialFace materialFace;
    
    
    AbstractUploadServiceReceiver uploadReceiver = new AbstractUploadServiceReceiver() {

        @Override
        public void onProgress(String uploadId, long uploadedBytes, long totalBytes) {
        	try {
        		int index = getIndexByPath(uploadId);
        		if (index >= 0) {
        			UploadItem item = list.get(index);
        			if(item.time<1){
        				// Status 2 is written to the local record while bytes are being sent.
        				localImgFace.edit(item.typeId, item.typeName, item.originalPath, "2",System.currentTimeMillis()/1000);
        			}
        			
        			Intent intent = new Intent(getActionBroadcast());
        			intent.putExtra(UPLOAD_ID, uploadId);
        			intent.putExtra(STATUS, STATUS_IN_PROGRESS);
        			// Progress is per mille, not percent: 512 of 2048 bytes gives 512*1000/2048 =
        			// 250. A zero total throws, and the catch below logs it.
        			int percentsProgress = (int) (uploadedBytes*1000/totalBytes);
        			intent.putExtra(PROGRESS, percentsProgress);
        			intent.putExtra(PROGRESS_UPLOADED_BYTES, uploadedBytes);
        			intent.putExtra(PROGRESS_TOTAL_BYTES, totalBytes);
        			
        			context.sendBroadcast(intent);
        		}
        	} catch (Exception e) {
        		ULog.e("上传中处理的错误:"+e.toString());
        	}
            
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            try {
            	int index = getIndexByPath(uploadId);
            	if (index >= 0) {
            		UploadItem item = list.get(index);
            		// 服务器未确认（状态非200、返回非JSON或code非200）按上传失败处理
            		if (serverResponseCode != 200 || !JSONUtil.isTrueJSON(serverResponseMessage, "code")
            				|| new JSONObject(serverResponseMessage).getInt("code") != 200) {
            			// Routing to onError marks the local record with status 3 instead of
            			// deleting it.
            			onError(uploadId, new Exception(serverResponseMessage));
            			return;
            		}
            		// The local pending record is removed only once the server has confirmed the upload.
            		localImgFace.delete(item.typeId, item.typeName, item.originalPath);
            		
            		// Patrol uploads also keep the server's copy. The first entry of data.list
            		// supplies the file path and id stored through LocalImgFace2.
            		if (item.typeName.equals("projectPatrol") || item.typeName.equals("projectPatrolInfo")) {
            			JSONObject json = new JSONObject(serverResponseMessage);
						if (json != null && json.getInt("code") == 200) {
							JSONArray list = JSONUtil.getJSONArray(JSONUtil.getJsonObject(json, "data"), "list");
							List<ImgInfo> mlist = com.alibaba.fastjson.JSONArray.parseArray((list.toString()), ImgInfo.class);
							if (mlist!=null && mlist.size()>0) {
								localImgFace2.add(item.typeId, item.typeName, mlist.get(0).getFilepath(),mlist.get(0).getId());
							}
						}
					}
            		
            		// Once removed, later callbacks with this id no longer match any item and are
            		// ignored.
            		list.remove(index);
            		
            		editLocalData(item);//更新工序中资料数字
            		// The upload id is the path of the file that was sent, so this deletes that
            		// copy while originalPath stays on disk.
            		File file = new File(uploadId);
                    file.delete();
            		if(serverResponseMessage==null){
                		serverResponseMessage = "";
                	}
            		Intent intent = new Intent(getActionBroadcast());
            		intent.putExtra(UPLOAD_ID, uploadId);
            		intent.putExtra(STATUS, STATUS_COMPLETED);
            		intent.putExtra(SERVER_RESPONSE_CODE, serverResponseCode);
            		intent.putExtra(SERVER_RESPONSE_MESSAGE, serverResponseMessage);
                	
            		context.sendBroadcast(intent);
				}
			} catch (Exception e) {
				ULog.e("上传完成处理的错误:"+e.toString());
			}
        	
        }

        @Override
        public void onError(String uploadId, Exception exception) {
        	try {
        		int index = getIndexByPath(uploadId);
        		if (index >= 0) {
        			UploadItem item = list.get(index);
        			// A failure also drops the item and deletes the sent file, so a new attempt
        			// has to go through setUpload again.
        			localImgFace.edit(item.typeId, item.typeName, item.originalPath, "3",System.currentTimeMillis()/1000);
        			
        			list.remove(index);
        			
        			File file = new File(uploadId);
        			file.delete();
        			Intent intent = new Intent(getActionBroadcast());
        			intent.setAction(getActionBroadcast());
        			intent.putExtra(UPLOAD_ID, uploadId);
        			intent.putExtra(STATUS, STATUS_ERROR);
        			intent.putExtra(ERROR_EXCEPTION, exception);
        			
        			context.sendBroadcast(intent);
        		}
        	} catch (Exception e) {
        		ULog.e("上传错误处理的错误:"+e.toString());
        	}
            
        }
    };
    
    private Context context;
    private LocalImgFace localImgFace;
    private LocalImgFace2 localImgFace2;
    private ImgFace imgFace;
    private ArrayList<UploadItem> list;

    /**
     * The receiver is registered with the application context as soon as the singleton is built.
     */
    private UploadBroadcast() {
    	context = BaseApplication.instance;
    	localImgFace = new LocalImgFace(context); 
    	localImgFace2 = new LocalImgFace2(context); 
    	imgFace = new ImgFace(context);
    	list = new ArrayList<UploadItem>();
        uploadReceiver.register(context);
    }

    public static UploadBroadcast getInstance() {
        if (instance == null) {
            instance = new UploadBroadcast();
        }
        return instance;
    }
    
    public int getListSize(){
    	return list.size();
    }

    public static String getActionBroadcast() {
        return NAMESPACE + BROADCAST_ACTION_SUFFIX;
    }
    
    /**
     * Returns false when the path, type name or type id is empty, or when building or starting the
     * request throws. The pending item and status 1 are recorded only after startUpload returns.
     */
    public boolean setUpload(String originalPath,String path,String billno,String typeName,final String typeId,String typeId2,String houseCoordinates,double range){
    	try {
    		if((TextUtils.isEmpty(path))){
                return false;
            }
            if((TextUtils.isEmpty(typeName))){
            	return false;
            }
            if((TextUtils.isEmpty(typeId))){
            	return false;
            }
            mTypeName = typeName;
            // The part after the last slash, so /a/b/c.jpg gives c.jpg. It is used both as the
            // form file name and as the notification title.
            final String fileName = path.substring(path.lastIndexOf("/")+1);
            // The path is given as the request's id, and the callbacks compare that id against
            // UploadItem.path.
            UploadRequest request = new UploadRequest(context, path, uploadUrl );
            request.addFileToUpload(path, "file", fileName, "application/octet-stream");
            setUploadParam(request, typeName, typeId,houseCoordinates,range);
            request.setMaxRetries(maxRetries);
            request.setNotificationConfig(R.drawable.ic_launcher, fileName, "上传进度", "上传成功", "上传失败", false);
            UploadService.startUpload(request);
            
        	list.add(new UploadItem(originalPath, path, billno, typeName, typeId,typeId2,houseCoordinates,range));
			localImgFace.edit(typeId,typeName, originalPath, "1",System.currentTimeMillis()/1000);
            
            return true;
		} catch (Exception e) {
			ULog.e("shj error"+e.toString());
		}
    	return false;
    }
    
    private void setUploadParam(UploadRequest request,String typeName,String typeId,String houseCoordinates,double range){
        
    	HashMap<String, String> headMap = BaseApplication.getHeadMap();
    	Set<String> headKeys = headMap.keySet();
    	Iterator<String> iterator = headKeys.iterator();
        while(iterator.hasNext()){
        	String key = iterator.next();
        	
			request.addHeader(key, headMap.get(key).toString());
        }
        
        int abnormal = 0;
        // Location is checked only when range is positive and the house coordinates parse. No
        // current fix, or a straight-line distance beyond range (for example 620 against 500),
        // sets abnormal to 1.
        LatLng houseCoordinate = BaseApplication.strToLatlng(houseCoordinates);
        if(range>0 && houseCoordinate!=null){
        	if (BaseApplication.currentLocation==null) abnormal = 1;
        	else {
        		float distance = AMapUtils.calculateLineDistance(houseCoordinate, BaseApplication.currentLocation);
                if(distance>range) abnormal = 1;
        	}
        }
        // setUpload sets mTypeName to this same typeName just before, so both tests look at the
        // current upload. Patrol types send an empty idvalue and no clazz.
        if (typeName.equals("projectPatrol") || mTypeName.equals("projectPatrolInfo")) {
        	request.addParameter("idvalue", "");
		}else {
			request.addParameter("clazz", typeName);//类型：proPlan-工程-形象进度；proCheck—工程-验收资料；proMaterial—工程-材料；
	        request.addParameter("idvalue", typeId);//操作数据ID：工序记录ID，材料记录ID，验收记录ID；
		}
        if(BaseApplication.currentLocation!=null) request.addParameter("coordinates", BaseApplication.currentLocation.latitude+","+BaseApplication.currentLocation.longitude);//当前拍照坐标：纬度,经度
        else request.addParameter("coordinates", "0,0");
        request.addParameter("position", "");//当前拍照地址：
        // This value is in milliseconds, unlike the second-based times written to local records.
        request.addParameter("uptime",System.currentTimeMillis()+"");//拍照时间：使用当前时间戳
        request.addParameter("abnormal", abnormal+"");//是否异常标志：0,正常；1：异常
    }
    
    /**
     * A linear search on the uploaded path. A return of -1 makes every callback skip the event.
     */
    private int getIndexByPath(String path){
    	for (int i = 0; i < list.size(); i++) {
			if(list.get(i).path.equals(path)) return i;
		}
    	return -1;
    }
    
    /**
     * Only proPlan and proMaterial raise a cached count, by resaving the whole list with an empty
     * hash. For them, the image list is updated only when a record's id matches typeId. proCheck
     * just adds the image, and other types change nothing.
     */
    private void editLocalData(UploadItem item){
    	if(item.typeName.equals("proPlan")){
			if(workflowFace==null) workflowFace = new WorkflowFace(context);
			
			ArrayList<Workflow> list = (ArrayList<Workflow>) workflowFace.getLocalList(item.billno);//获取工序本地信息
			
			if(list!=null && list.size()>0){
				Workflow workflow;
				for (Iterator<Workflow> iterator = list.iterator(); iterator.hasNext();) {
					workflow = iterator.next();
					if(!item.typeId.equals(String.valueOf(workflow.getId()))) continue;
					workflow.setCunt(workflow.getCunt()+1);
					workflowFace.saveLocal(list, "");
					updateLocalImg(item);
					return;
				}
			}
			
			
			
		}else if(item.typeName.equals("proMaterial")){
			if(materialFace==null) materialFace = new MaterialFace(context);
			
			ArrayList<Material> list = (ArrayList<Material>) materialFace.getLocalList(item.billno);//获取材料本地信息
			
			if(list!=null&& list.size()>0){
				Material material;
				for (Iterator<Material> iterator = list.iterator(); iterator.hasNext();) {
					material = iterator.next();
					if(!item.typeId.equals(String.valueOf(material.getId()))) continue;
					material.setCunt(material.getCunt()+1);
					materialFace.saveLocal(list, "");
					updateLocalImg(item);
					break;
				}
			}
			
			
		}else if(item.typeName.equals("proCheck")){//更新验收资料数量暂空
			updateLocalImg(item);
		}
    }
    
    private void updateLocalImg(UploadItem item){
		ArrayList<ImgInfo> imgList = null;
		 
		 if(item.typeName.equals("proPlan")){
			 imgList = (ArrayList<ImgInfo>) imgFace.getLocalWorkflow(Long.parseLong(item.typeId));
		 }else if(item.typeName.equals("proMaterial")){
			 imgList = (ArrayList<ImgInfo>) imgFace.getLocalMaterial(Long.parseLong(item.typeId));
		 }else if(item.typeName.equals("proCheck")){
			 imgList = (ArrayList<ImgInfo>) imgFace.getLocalAcceptance(Long.parseLong(item.typeId2));
		 }
		 
		 if (imgList == null) imgList = new ArrayList<ImgInfo>();
		 
		 ImgInfo imgInfo = new ImgInfo();
		 imgInfo.setFilepath("local://"+item.originalPath);
		 imgInfo.setOperValue(item.typeId);
		 imgInfo.setId(System.currentTimeMillis()/1000+"");
		 imgInfo.setUptime(System.currentTimeMillis()/1000);
		 imgList.add(imgInfo);
		 
		 if(item.typeName.equals("proPlan")){
			 imgFace.saveWorkflowLocal(Long.parseLong(item.typeId), imgList, "");
		 }else if(item.typeName.equals("proMaterial")){
			 imgFace.saveMaterialLocal(Long.parseLong(item.typeId), imgList, "");
		 }else if(item.typeName.equals("proCheck")){
			 imgFace.saveAcceptanceLocal(Long.parseLong(item.typeId2), imgList, "");
		 }
	}
    
    /**
     * Per-upload state, looked up by path. typeId2 is read only for proCheck image lists.
     */
    class UploadItem{
    	String originalPath;//原路径
    	String path;//新路径
    	String typeName;
    	String typeId;
    	String typeId2;
    	String billno;
    	String houseCoordinates;
    	double range;
    	long time;
    	
		public UploadItem(String originalPath, String path, String billno,
				String typeName, String typeId, String typeId2,
				String houseCoordinates,double range) {
			this.originalPath = originalPath;
			this.houseCoordinates = houseCoordinates;
			this.path = path;
			this.typeId = typeId;
			this.typeName = typeName;
			this.range = range;
			this.billno = billno;
			this.time = 0;
			this.typeId2 = typeId2;
		}
    	
    }
}
