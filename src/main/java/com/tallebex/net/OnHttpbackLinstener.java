/*
 * Callback that the manager's main-thread handler calls once per delivered task, with rsq already
 * remapped.
 */
package com.tallebex.net;

public interface OnHttpbackLinstener {
	/**
	 *网络请求回调
	 */
	void onBack(HttpRsq rsq);

}
