/*
 * Selection dialog 90% of the screen width with a title and a list; the caller supplies the list's
 * adapter and item click listener, and the content is inflated in the constructor so all three
 * setters work before show.
 */
package com.velvilia.tran.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class SelectDialog extends Dialog {

	private View contentView;

	public SelectDialog(Context context) {
		super(context, R.style.tran_AlertDialog);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.select_dialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);

		// 布局参数
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		lp.width = (int) (d.getWidth() * 0.9f); // 宽度为屏幕 %90
		window.setAttributes(lp);
	}

	public void setTitle(String title) {
		TextView textView = (TextView) contentView.findViewById(R.id.title);
		textView.setText(title);
	}

	/**
	 * Each setter looks the list up again, so adapter and listener can be set in either order and
	 * a later call replaces the earlier value.
	 */
	public void setAdapter(BaseAdapter baseAdapter) {
		ListView listView = (ListView) contentView.findViewById(R.id.selectList);
		listView.setAdapter(baseAdapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		ListView listView = (ListView) contentView.findViewById(R.id.selectList);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
}
