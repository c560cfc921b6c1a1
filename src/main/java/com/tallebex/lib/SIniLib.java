/*
 * Holds library-wide state: a thread pool created at class load with fifty threads per available
 * processor, and the Application set by onIniLib, which must run before any task is built.
 * onDestory clears app and finishes every tracked task.
 */
package com.tallebex.lib;

import android.app.Application;

import com.tallebex.net.HttpTaskManager;
import com.tallebex.utils.FileCenter;
import com.tallebex.utils.KScreen;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SIniLib {
	public static final ExecutorService service;
	static {
		cpuNums=Runtime.getRuntime().availableProcessors();
		service = Executors.newFixedThreadPool(SIniLib.cpuNums * 50);
	}
	public static  Application app;
	
	static int cpuNums;
	/**
	 * 初始化lib库
	 * @param context
	 */
	public static void onIniLib(Application context){
		app=context;
		KScreen.initialize(app);
		HttpTaskManager.getInstence();
		FileCenter.createCacheTempDir();
	}
	/**
	 * 在app彻底退出的时候关闭相应的资源
	 */
	public static void onDestory(){
		app=null;
		HttpTaskManager.getInstence().onDestory();
	}
 
}
