/*
 * Describes one request and runs it off the main thread. Each constructor registers the task with
 * HttpTaskManager, which assigns taskID. setHeadData must precede start(), because TaskCore copies
 * the headers into HttpHelp when start() builds it. start() submits a TaskCore to SIniLib's pool,
 * which performs the request through HttpHelp, stores the result in rsq and runs the JSON handler
 * on a 200. It then posts a message carrying taskID to the manager's main-thread handler, which
 * calls the listener and then finish().
 */
package com.tallebex.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tallebex.json.JSONFactory;
import com.tallebex.json.JSONParentHandler;
import com.tallebex.lib.SIniLib;
import com.tallebex.utils.NetWorkUtils;
import com.tallebex.utils.ULogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 网络请求任务类
 * @hide
 *
 */
public class HttpTask  {

	int taskID = 0;
	protected String postPath ;
	protected String path ;
	protected String url;
	protected String hashString = "";
	protected HashMap<String, String> headMap;
	protected HashMap<String, Object> hashMap;
	protected Handler handler;
	protected boolean isUploadTask = false;
	protected OnHttpbackLinstener linstener;
	protected boolean isCompress = false;

	/**
	 * A String body sets postInt 1, so start() sends it as JSON. hashMap becomes an empty map
	 * rather than null.
	 */
	public HttpTask(String url, String data,int type) {
		
		GetOrPost=type;
		handler =HttpTaskManager.getInstence().getHandler();
		ULogger.i("url:" + url);
		this.url = url;

		hashString = data;
		postInt=1;
		hashMap=new HashMap<String, Object>();
		HttpTaskManager.getInstence().putTask(this);

	}

	/**
	 * GetOrPost keeps its default of post and postInt stays 0, so the map is sent as a form.
	 */
	public HttpTask(String url, HashMap<String, Object> data) {
		handler =HttpTaskManager.getInstence().getHandler();
		this.url = url;
		hashMap = data;
		HttpTaskManager.getInstence().putTask(this);
	}
	/**
	 * For GET, parameters are appended to the URL with their values encoded, each followed by '&':
	 * {a=1} gives url?a=1& and {a="x y"} gives url?a=x%20y&. The map is still passed on to the
	 * request.
	 */
	public HttpTask(String url, HashMap<String, Object> data,int type) {
		GetOrPost=type;
		if(GetOrPost==get){
			url+="?";
			Set<String> keysSet = data.keySet();
			Iterator<String> iterator = keysSet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				url += key + "=" + Uri.encode(data.get(key).toString()) + "&";
			}
		}
		handler =HttpTaskManager.getInstence().getHandler();
		ULogger.i("url:" + url);
		this.url = url;
		hashMap = data;
		HttpTaskManager.getInstence().putTask(this);
	}

	public void setOnHttpBackLinstener(OnHttpbackLinstener linstener) {
		this.linstener = linstener;
	}

	public void setHeadData(HashMap<String, String> headMap) {
		this.headMap = headMap;
	}
	/**
	 * Field initializers run before constructor bodies, so a type passed to a constructor
	 * overrides this default.
	 */
	protected int GetOrPost=post;
	/**
	 * Values 1 and 2 match HttpHelp's request types: POST and GET.
	 */
	public static int post=1;
	public static int get=2;
	public void setGetOrPost(int type) {
		GetOrPost = type;
	}
	protected JSONParentHandler jsonHandler;
	public void setJSONParentHandler(JSONParentHandler handler) {
		this.jsonHandler = handler;
	}

	protected HttpHelp.onProgressLinstener progressLinstener;

	public void setOnProgressLinstener(HttpHelp.onProgressLinstener linstener) {
		progressLinstener = linstener;
	}

	public HttpHelp.onProgressLinstener getOnProgressLinstener() {
		return progressLinstener;
	}


	public OnHttpbackLinstener getOnHttpBackLinstener() {
		return linstener;
	}

	public void setUploadPara(String postName, String path, boolean isCompress) {
		postPath = postName;
		this.path = path;
		isUploadTask = true;
		this.isCompress = isCompress;
	}

	protected HttpRsq rsq=new HttpRsq();
	public HttpRsq getRsq(){
		return rsq;
	}
	/**
	 * 0 selects the map-based TaskCore in start(), and 1 selects the String one.
	 */
	public int postInt=0;
	public class TaskCore implements Runnable {
		protected HttpHelp help;
		/**
		 * Writes data back into the outer hashMap. The request type comes from GetOrPost at the
		 * moment start() builds this object.
		 */
		public TaskCore(String url, HashMap<String, Object> data) {
			hashMap=data;
			help = new HttpHelp(url, data,GetOrPost);	
			if(headMap!=null)
			help.setHead(headMap);
		}

		public TaskCore(String url, String data) {
			hashString=data;
			help = new HttpHelp(url, data,GetOrPost);
			if(headMap!=null)
			help.setHead(headMap);
		}
		@Override
		public void run() {
			// Requires SIniLib.app to be set. Without a network the request is skipped, and the
			// outer rsq gets error 0 with a check-network message.
			if (NetWorkUtils.isNetworkAvailable(SIniLib.app)) {
				if (isUploadTask) {
					if (progressLinstener != null)
						help.setOnProgressLinstener(progressLinstener);
					help.setIsCompress(isCompress);
					HttpRsq rsq = help.uppost(postPath, path);
					// The outer rsq is replaced on the pool thread before the message is sent; the
					// handler then reads it through task.getRsq().
					HttpTask.this.rsq=rsq;

					// Only a 200 runs the JSON handler, which is built as a default from
					// JSONFactory when none was set. Any other status reaches the listener
					// unparsed.
					if (rsq.error == 200) {
						if (jsonHandler == null)
							jsonHandler = JSONFactory.getDataHandlehelper(
 						2, null,
									"");
						jsonHandler.handle(rsq);
					}
				} else {
					HttpRsq rsq = help.post();
					HttpTask.this.rsq=rsq;
					if (rsq.error == 200) {
						if (jsonHandler == null)
							jsonHandler = JSONFactory.getDataHandlehelper(
 					2,	null,	"");
						jsonHandler.handle(rsq);
					}
				}

			} else {
				rsq = 	buildNotNetRsq();
			}
			// Sent on every path, so the manager hears back unless the send itself fails.
			sendMsg(buildMsg(taskID));
		}
	
		protected HttpRsq buildNotNetRsq(){
			HttpRsq rsq = new HttpRsq();
			rsq.error = 0;
			rsq.errmsg = "请检查网络";
			rsq.data = "";
			return rsq;
		}
		protected Message buildMsg(int id){
			Message msg = new Message();
			msg.arg1 = id;

			return msg;
		}
		/**
		 * A handler nulled by finish(), as cancelAllTask does, makes sendMessage throw. The
		 * exception is swallowed, so that result is dropped.
		 */
		void sendMsg(Message msg) {
			try {
				handler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	}
	/**
	 * 开始该任务
	 */

	public void start() {
		// postInt picks the TaskCore constructor, and with it which body kind HttpHelp sends.
		if(postInt==0)
		SIniLib.service.execute(this.new TaskCore(url,hashMap));
		else SIniLib.service.execute(this.new TaskCore(url,hashString));
	}
	
	/**
	 * Drops references after delivery or cancellation. A pool thread still running this task then
	 * finds a null handler.
	 */
	public void finish(){
		rsq=null;
		handler=null;
		url=null;
		hashMap=null;
	
		linstener=null;
	}

}
