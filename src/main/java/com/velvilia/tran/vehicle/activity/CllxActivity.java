/*
 * Shows a two-page picker in a ViewPager, where each page holds a ListView filled from one
 * ContantMethod list. Two header TextViews act as tabs above a cursor image. Swipes and tab taps
 * both reach one page listener, which slides the cursor and swaps the tab colours, using
 * currentItem to know which page is being left. Tapping an item on either page hands its text back
 * to the caller under the key "cllx" with result code 1 and closes the screen.
 */
package com.velvilia.tran.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.vehicle.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CllxActivity extends Activity implements Constants {
	// 页卡视图管理器
	private ViewPager viewPager;
	/**
	 * Left margin of the cursor inside each tab's half of the screen; twice this plus bmWidth is
	 * the distance between the two cursor positions.
	 */
	private int offSet;// 偏移量
	private Matrix matrix = new Matrix();
	private ImageView imageView;
	private TextView car_cllx, else_cllx;
	// 动画图片所需的变量
	private int currentItem;// 当前页卡编号
	/**
	 * Cursor width, taken from the first tab's TextView and applied as the ImageView's maximum
	 * width.
	 */
	private int bmWidth;
	private Animation animation;
	/**
	 * Page views in page order; index 0 is the l_cllx page and index 1 the e_cllx page, matching
	 * the cases in onPageSelected.
	 */
	private List<View> lists = new ArrayList<View>();
	private ListView l_cllx, e_cllx;
	private MyAdapter myAdapter;// 所有view的适配器
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_cllx_view);
		imageView = (ImageView) findViewById(R.id.cursor);
		car_cllx = (TextView) findViewById(R.id.car_cllx);
		else_cllx = (TextView) findViewById(R.id.else_cllx);
		// 将lists容器加载器对应的layout
		View v1 = getLayoutInflater().inflate(R.layout.vehicle_cllx_01, null);
		View v2 = getLayoutInflater().inflate(R.layout.vehicle_cllx_02, null);
		l_cllx = (ListView) v1.findViewById(R.id.l_cllx);
		// 将适配器所需数据存放集合
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		// 将需要的内容添加到map中
		List<String> pro = ContantMethod.getVechileTypemain();
		// Each entry becomes a one-key row map whose "Item" value SimpleAdapter binds into
		// R.id.city; the click handlers read the same key back.
		for (int i = 0; i < pro.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("Item", pro.get(i));
			meumList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, meumList,
			R.layout.sz_city_item2,new String[] { "Item" },
			new int[] { R.id.city });
		// 配置适配器
		l_cllx.setAdapter(adapter);
		l_cllx.setDivider(null);
		//第二个listView
		e_cllx = (ListView) v2.findViewById(R.id.e_cllx);
		// 将适配器所需数据存放集合
		ArrayList<HashMap<String, Object>> meumList1 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1;
		// 将需要的内容添加到map中
		List<String> pro1 = ContantMethod.getVechileTypeelse();
		// Same row shape as the first list, so both click handlers can read "Item" the same way.
		for (int i = 0; i < pro1.size(); i++) {
			map1 = new HashMap<String, Object>();
			map1.put("Item", pro1.get(i));
			meumList1.add(map1);
		}
		SimpleAdapter adapter1 = new SimpleAdapter(this, meumList1,
				R.layout.sz_city_item2, new String[] { "Item" },
				new int[] { R.id.city });
		// 配置适配器
		e_cllx.setAdapter(adapter1);
		e_cllx.setDivider(null);

		// Insertion order fixes page positions: v1 is page 0 (car_cllx tab) and v2 is page 1
		// (else_cllx tab).
		lists.add(v1);
		lists.add(v2);
		// 获取滑动动画所需的参数
		bmWidth = car_cllx.getWidth();
		imageView.setMaxWidth(bmWidth);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Centres the cursor in the left half of the screen, e.g. widthPixels 1080 and bmWidth 200
		// give (1080 - 400) / 4 = 170.
		offSet = (dm.widthPixels - bmWidth * 2) / 4;
		// 动画图片初始化位置
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
		// ViewPager所需的适配器
		myAdapter = new MyAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(myAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					// Leaving page 1 for page 0 slides the cursor back from 2*offSet + bmWidth
					// (540 for the example above) to 0 and turns car_cllx green.
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2 + bmWidth,
								0, 0, 0);
						else_cllx.setTextColor(Color.parseColor("#333333"));
						car_cllx.setTextColor(Color.parseColor("#39b44a"));
					}
					break;
				case 1:
					// Leaving page 0 for page 1 slides the cursor right by the same distance and
					// turns else_cllx green.
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2+ bmWidth, 0,
								0);
						car_cllx.setTextColor(Color.parseColor("#333333"));
						else_cllx.setTextColor(Color.parseColor("#39b44a"));
					}
					break;
				}
				// Stored after the switch so the next selection compares against the page just
				// left.
				currentItem = arg0;
				animation.setDuration(500);
				// setFillAfter keeps the cursor at the animation's end position instead of
				// snapping back to its matrix position.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}
		});

		// 给ListView添加监听事件
		l_cllx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				view.findViewById(R.id.lout_cllx).setBackgroundColor(Color.parseColor("#f1f1f1"));
				// Each row is one of the HashMaps built above, so this cast holds and "Item" is
				// the displayed text. The activity's own launching intent is reused as result
				// data, so any extras it already carries go back along with "cllx".
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				// 获取intent对象
				Intent intent = CllxActivity.this.getIntent();
				// 获取bundle对象
				Bundle bundle = new Bundle();
				// 添加捆绑数据到bundle中
				bundle.putString("cllx", (String) map.get("Item"));
				// 添加捆绑数据到intent中
				intent.putExtras(bundle);
				// 设置返回数据
				CllxActivity.this.setResult(1, intent);
				// 关闭当前Activity
				CllxActivity.this.finish();
			}
		});
		// 给ListView添加监听事件
		e_cllx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				view.findViewById(R.id.lout_cllx).setBackgroundColor(Color.parseColor("#f1f1f1"));
				// Returns under the same key and result code as the first list.
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				// 获取intent对象
				Intent intent = CllxActivity.this.getIntent();
				// 获取bundle对象
				Bundle bundle = new Bundle();
				// 添加捆绑数据到bundle中
				bundle.putString("cllx", (String) map.get("Item"));
				// 添加捆绑数据到intent中
				intent.putExtras(bundle);
				// 设置返回数据
				CllxActivity.this.setResult(1, intent);
				// 关闭当前Activity
				CllxActivity.this.finish();
			}
		});
		// 给导航条添加点击事件
		car_cllx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected when the page changes, so tab taps reuse the
				// swipe animation and colour logic.
				viewPager.setCurrentItem(0);
			}
		});
		else_cllx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		ImageView bv = (ImageView) this.findViewById(R.id.blackBut);
		bv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CllxActivity.this.finish();
				// Called right after finish so this close plays R.anim.in and R.anim.out; the back
				// key in onKeyDown finishes without this override.
				CllxActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
			}
		});
	}
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes directly and consumes the event; all other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
