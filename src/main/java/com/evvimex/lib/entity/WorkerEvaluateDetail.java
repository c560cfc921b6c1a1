/*
 * One evaluation of a worker: the evaluator's name, creation time, text, score and its replies. It
 * is not Serializable.
 */
package com.evvimex.lib.entity;

import java.util.List;

/**
 * 对工人的一条评价 (data.list of /worker/evaluations).
 */
public class WorkerEvaluateDetail {
	private String name = "";
	private long createtime = 0;
	private String context = ""; // 评价内容
	/**
	 * Nothing here enforces the 0-100 range.
	 */
	private int score = 0; // 0-100
	/**
	 * Null until setReplys; WorkerEvaluateReplyAdapter.setList accepts null and shows no rows.
	 */
	private List<WorkerEvaluateDetailReply> replys;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<WorkerEvaluateDetailReply> getReplys() {
		return replys;
	}

	public void setReplys(List<WorkerEvaluateDetailReply> replys) {
		this.replys = replys;
	}
}
