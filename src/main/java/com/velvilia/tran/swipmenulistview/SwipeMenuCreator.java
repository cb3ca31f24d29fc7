/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.velvilia.tran.swipmenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
