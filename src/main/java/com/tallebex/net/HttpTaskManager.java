/*
 * Singleton that tracks live HttpTask objects by id and delivers their results on the main thread.
 * Tasks register through putTask when they are constructed. A finished TaskCore posts a message
 * whose arg1 is the task id; the handler looks the task up, remaps rsq.error, calls its listener,
 * then removes and finishes it. Map access is synchronized on the manager. The handler needs
 * SIniLib.app, so onIniLib must run first.
 */
package com.tallebex.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.tallebex.lib.SIniLib;
import com.tallebex.utils.ULogger;

import java.util.HashMap;

/**
 * 网络请求控制类
 * 
 * @hide
 * 
 */
public class HttpTaskManager implements HttpStatic {
	private static int taskID = 0;


	/**
	 * 向此manager中添加网络任务
	 * 
	 * @param task
	 *            网络请求任务
	 * @return 为该任务在此manager中赋予的唯一taskid
	 */

	public synchronized int putTask(HttpTask task) {
		// Ids run from 1000 through 100000. After 100000 is handed out the counter is 100001, so
		// the next call restarts at 1000 and overwrites any task still holding that id.
		if (taskID > TASK_END) {
			taskID = TASK_START;
		}
		task.taskID = taskID;
		taskMap.put(taskID, task);
		return taskID++;
	}

	/**
	 * 替换一个taskid对应的task
	 * 
	 * @param id
	 *            （taskid）
	 * @param task
	 *            任务
	 */

	public synchronized void replace(int id, HttpTask task) {
			taskMap.remove(id);
			taskMap.put(id, task);
	}




	@SuppressLint("UseSparseArrays")
	private HttpTaskManager() {
		taskID = TASK_START;
		handler = getHandler();
	}
	/**
	 * 删除任务
	 * 
	 * @param id
	 *            （taskid）
	 */
	private synchronized void removeTask(int id) {
		taskMap.remove(id);
	}
	/**
	 * 删除任务
	 * 
	 * @param task
	 *            （taskid 对应的task）
	 */

	private void clearTask(HttpTask task) {
		if (task != null) {
			removeTask(task.taskID);
			task.finish();
		}
	}


	public synchronized void onDestory(){
		cancelAllTask();
		taskMap.clear();
	}
	/**
	 * Finishing each task nulls its handler, so a TaskCore still running drops its message, and
	 * messages already queued find no task.
	 */
	public synchronized void cancelAllTask(){
		
		for (HttpTask task : taskMap.values()) {
			task.finish();
		}
		taskMap.clear();
	}
	/**
	 * 根据taskid返回它对应的task
	 * 
	 * @param id
	 *            （taskid）
	 * @return taskid对应的task
	 */


	public synchronized HttpTask getTask(int id) {
		return taskMap.get(id);
	}

	protected Handler handler;
	/**
	 * 任务管理中枢
	 */
	private final HashMap<Integer, HttpTask> taskMap = new HashMap<Integer, HttpTask>();

	private static HttpTaskManager taskManager;
	public static HttpTaskManager getInstence(){
		if (taskManager == null) {
			
			synchronized (HttpTaskManager.class) {
				if (taskManager == null) {
					taskManager = new HttpTaskManager();
				}
			}
		}
		return taskManager;
	}
	public Handler getHandler(){
		if (handler == null) {
			// Bound to the application's main looper, so results and listener callbacks run on the
			// UI thread.
			handler = new Handler(SIniLib.app.getMainLooper()) {
				@Override
				public synchronized void handleMessage(Message msg) {
					HttpTask task = getTask(msg.arg1);
					// A task cancelled after its result was posted is no longer in the map.
					if (task == null)
						return;
					// 200 becomes 1 as the success flag; 0 from local failures is left alone.
					if (task.getRsq().error == 200) {
						task.getRsq().error = 1;

					}else if (task.getRsq().error != 0
							&& task.getRsq().error != 200) {
						ULogger.e(""+task.getRsq().toString());
						if(task.getRsq().errmsg.equals("")){
							task.getRsq().errmsg=ErrorMsg(task.getRsq().error);
						}
						// 300 and codes of 9999 or more keep their value once errmsg is filled.
						// Any other nonzero code, such as a 404 with an empty errmsg, gets the 4xx
						// message and error 0.
						if (task.getRsq().error==300||task.getRsq().error>=9999) {
						} else
							task.getRsq().error = 0;
					}						
					if (task.getOnHttpBackLinstener() != null) {
						task.getOnHttpBackLinstener().onBack(task.rsq);
					}				
					// Removal and finish come after the callback, so the listener still sees a
					// complete rsq.
					clearTask(task);
				}
			};
		}
		return handler;
	}
	/**
	 * Used only when errmsg is empty: one message each for 300, for 400 to 499 and for 1000, and a
	 * generic failure message otherwise.
	 */
	private String ErrorMsg(int result_code) {
        String error_msg = "";
        if (result_code == 300) {
            error_msg = "无用户会话信息";
        } else if (result_code >= 400 && result_code < 500) {
            error_msg = "服务器异常";
        } else if (result_code == 1000) {
            error_msg = "没有获取到数据";
        } else {
            error_msg = "请求操作失败";
        }
        return error_msg;
    }

}
