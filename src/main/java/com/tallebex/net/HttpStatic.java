/*
 * Task id bounds: the manager hands out ids from TASK_START and restarts there once its counter
 * passes TASK_END.
 */
package com.tallebex.net;

public interface HttpStatic {
	/**
	 * task的起始值
	 */
	static final int TASK_START=1000;
	/**
	 * 单个任务线程的id起始值
	 */
	static final int SUBTASK_START=100;
	/**
	 * 单个任务线程的id最终值
	 */
	static final int SUBTASK_END=999;
	/**
	 * taskid的最大值
	 */
	static final int TASK_END=100000;
}
