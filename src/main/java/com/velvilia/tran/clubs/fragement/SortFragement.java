/*
 * Shows the sort categories as one list row: the first sort as a header and the rest in a grid. A
 * worker thread picks local rows or a network fetch from the saved "sortUpdateTime" value and the
 * network state. It posts the result to a Handler, which sets the adapter. The adapter's getView
 * refills the shared grList field, which the grid's click listener later indexes. Both click paths
 * set the activity's title, redirect, and store the clicked "sortid" in the "tranAppConfig"
 * preferences.
 */
package com.velvilia.tran.clubs.fragement;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.adapt.SortGRAdapter;
import com.velvilia.tran.clubs.entity.Sort;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.SortGridView;
import com.velvilia.tran.clubs.service.SortService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 导航页面
 */
public class SortFragement extends Fragment implements Constants {

	/**
	 * Message codes the handler switches on: WHAT_SORT_SUC carries a List of sorts, while the two
	 * error codes carry a String that is shown in a toast.
	 */
	private static final int WHAT_SORT_SUC = 9;// 获取sort成功
	private static final int WHAT_SORT_ERO = 10;// 获取sort失败
	private static final int WHAT_ORROR = 0;// 失败信息

	private SharedPreferencesHelper sharedPHelper;

	private ListView sort_lv;

	/**
	 * Holds the sorts after the first one; each getView call clears and refills it, and
	 * LookSortInfo reads it by grid position.
	 */
	private List grList;

	private SortService sortService;
	/**
	 * Copy of the last delivered sorts; the adapter itself is built from the message's list, not
	 * from this field.
	 */
	private List<Sort> list;

	private View viewRoot;

	private ImageButton backBtn;

	private ClubsService clubsService;// 请求类
	private CheckNetWork checkNetWork;// 检查网络类
	
	/**
	 * Captured in init and used later by the handler and click listeners, which run after
	 * onCreateView has returned.
	 */
	private FragmentActivity activity;//activity

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.cb_sort, container, false);

		// Must run before the thread below starts, because it creates sharedPHelper, checkNetWork,
		// clubsService and sortService, which the thread uses.
		init();

		// 从本地获取分类数据
		final String sortUpdateTime = sharedPHelper.getValue("sortUpdateTime");// 获取分类数据的时间

		// Network and database work runs off the UI thread; results return only through handler
		// messages.
		new Thread() {

			@Override
			public void run() {
				super.run();
				List sorts = new ArrayList();
				
				// With no stored timestamp, only the network is tried; the local table is not
				// consulted on this path.
				if (sortUpdateTime == null || "".equals(sortUpdateTime)) {

					// 为空第一次获取,需要联网
					if(checkNetWork.isConnectToInternet()){						
						sorts.clear();
						// Replaces sorts with the list the service returns, rather than copying
						// into the existing list.
						sorts = clubsService.getSort(handler,activity);// 请求数据
					}else{//没有网络
						// After this error message the code still falls through to the success
						// message below with an empty list, so the handler shows the toast and
						// sets no adapter.
						Message msg = new Message();
						msg.obj = "网络异常！";
						msg.what = WHAT_ORROR;
						handler.sendMessage(msg);
					}
				} else {

					// 获取数据库分类数据的时间
					Date sinceTime = DateUtil.stringToDate(sortUpdateTime,
							"yyyy-MM-dd HH:mm:ss");
					// 获取当前系统时间
					Date untilTime = new Date();
					// 时间间隔
					long timeInt = DateUtil.timeInterval(sinceTime, untilTime,
							4);// 时间间隔
					// Refresh rule: an elapsed value of 7 or more, as returned by
					// DateUtil.timeInterval for unit code 4, tries the network first. Example: a
					// value of 9 fetches remotely, while a value of 3 reads the local table.
					if (timeInt >= 7) {

						if(checkNetWork.isConnectToInternet()){						
							
							//超出一周，需要请求数据，刷新本地数据
							sorts.clear();
							sorts.addAll(clubsService.getSort(handler,activity));
							
							// An empty network result falls back to the local table, so stale rows
							// are still shown.
							if(sorts.size()==0){								
								//直接从本地获取
								sorts.clear();
								sorts.addAll(sortService.findAllSort());
							
							}						
						}else{//没有网络

							// 直接从本地获取
							List<Sort> tempList = sortService.findAllSort();
							// An empty local table leaves sorts empty, and the handler then sets no
							// adapter.
							if (tempList.size() > 0) {
								sorts.clear();
								sorts.addAll(tempList);
							}
						}

					} else {

						// 直接从本地获取
						List<Sort> tempList = sortService.findAllSort();
						// Within the refresh window, local rows win; the network is asked only
						// when the local table is empty.
						if (tempList.size() > 0) {
							sorts.clear();
							sorts.addAll(tempList);
						} else {

							if(checkNetWork.isConnectToInternet()){								
								//本地没有则重新请求
								sorts.clear();
								sorts.addAll(clubsService.getSort(handler,activity));// 请求数据
							}else{								
								//没有网络
								Message msg = new Message();
								msg.obj = "网络异常！";
								msg.what = WHAT_ORROR;
								handler.sendMessage(msg);
							}
						}
					}
				}
			
				// Reached on every path, so the handler always gets WHAT_SORT_SUC, possibly with
				// an empty list.
				Message msg = new Message();
				msg.obj = sorts;
				msg.what = WHAT_SORT_SUC;
				handler.sendMessage(msg);
			}
		}.start();

		return viewRoot;
	}

	/**
	 * Called from onCreateView after viewRoot is inflated, since the last step looks up the list
	 * view inside it.
	 */
	private void init() {
		
		activity = getActivity();

		clubsService = new ClubsService(activity);

		checkNetWork = new CheckNetWork(activity);

		// The same preferences file stores both the "sortUpdateTime" read above and the "sortid"
		// written by the click listeners.
		sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");

		sortService = new SortService(activity);

		list = new ArrayList<Sort>();
		grList = new ArrayList();

		sort_lv = (ListView) viewRoot.findViewById(R.id.sort_lv);// 分类列表

	}

	/**
	 * 获取分类后的处理结果
	 */
	private Handler handler = new Handler() {
		// Created with the no-argument Handler constructor, so it runs on the looper of the thread
		// that builds the fragment, not on the worker thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case WHAT_ORROR:
				String netErro = (String) msg.obj;
				Toast.makeText(activity, netErro, Toast.LENGTH_SHORT)
						.show();
				break;
			case WHAT_SORT_SUC:
				List tempList = (List) msg.obj;
				list.clear();
				list.addAll(tempList);
				// An empty list leaves the previous adapter, if any, in place.
				if (list.size() > 0) {
					// The adapter gets tempList itself, not the field list, and getView leaves
					// that list's first entry out of the grid.
					sort_lv.setAdapter(new SortAdapter(tempList));
				}
				break;
			case WHAT_SORT_ERO:
				String result = (String) msg.obj;
				Toast.makeText(activity, result, Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	// 分类点击查看详情
	private class LookSortInfo implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position counts from the second sort, because grList excludes the first.
			// Example: with sorts A, B, C, tapping grid position 0 opens B.
			Sort sort =(Sort) grList.get(position);

			LayoutInflater inflater = LayoutInflater.from(activity);			
			View topView = inflater.inflate(
					R.layout.cb_topbar, null);
			// The title view belongs to the hosting activity's layout, not to this fragment's
			// view.
			TextView topTitle = (TextView) activity.findViewById(R.id.main_topText); 
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/RTW.OTF");
			topTitle.setTypeface(typeface,Typeface.ITALIC);
			topTitle.setText(sort.getDname());
			
	
			// 去详情页面
			if (!sort.getDname().equals("视频曝光")) {


				// 跳转主页面
				FragmentRedirect fragmentRedirect = new FragmentRedirect(
						getActivity());
				fragmentRedirect.redirectSortBlog();
				
			}else{				
				
				Toast.makeText(activity, "开发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
			
			// Stored in both branches, including the one that only shows a toast.
			sharedPHelper.putValue("sortid", sort.getSortid());// 分类id
			
		}

	}
	
	/**
	 * 第一个分类子项点击事件
	 */
	private class SortOneClick implements View.OnClickListener {

		/**
		 * The sort shown in the header; it is set once per getView call.
		 */
		private Sort sort;

		/**
		 * Bound to the first sort, which getView leaves out of the grid it builds from the
		 * adapter's list.
		 */
		public SortOneClick(Sort sort) {
			this.sort = sort;
		}

		@Override
		public void onClick(View v) {
			
			// 跳转主页面
			FragmentRedirect fragmentRedirect = new FragmentRedirect(
					getActivity());
			
			LayoutInflater inflater = LayoutInflater.from(activity);			
			View topView = inflater.inflate(
					R.layout.cb_topbar, null);
			TextView topTitle = (TextView) activity.findViewById(R.id.main_topText); 
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/RTW.OTF");
			topTitle.setTypeface(typeface,Typeface.ITALIC);
			// Same title handling as LookSortInfo, but for the header sort.
			topTitle.setText(sort.getDname());			
			
			fragmentRedirect.redirectSortBlog();
			
			sharedPHelper.putValue("sortid", sort.getSortid());// 分类id
			
		}
	}

	private class SortAdapter extends BaseAdapter {

		/**
		 * Shadows the fragment's list field and keeps the exact list passed from the handler.
		 */
		private List<Sort> list;
		LayoutInflater mInflater = LayoutInflater.from(activity);

		public SortAdapter(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// The count is 0 or 1 whatever the list size: the whole category set is one row.
			// Example: 6 sorts gives count 1, a header plus a 5-item grid.
			int count = 0;
			if (list != null && list.size() > 0) {
				count = 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Neither getItem nor getItemId is used by this fragment; item clicks go through the
			// grid and header listeners instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 每个item的具体处理
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder caches child lookups on the row view, so a recycled view skips
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cb_sort_item,
						null);
				holder = new ViewHolder();
				holder.sort_name = (TextView) convertView
						.findViewById(R.id.sort_name);
				holder.sort_photo = (ImageView) convertView
						.findViewById(R.id.sort_photo);
				holder.gridView = (SortGridView) convertView
						.findViewById(R.id.sort_gv);
				holder.sort_lt_one = (LinearLayout) convertView
						.findViewById(R.id.sort_lt_one);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Because getCount is at most 1, position is always 0 here, so this is the first sort.
			Sort sort = list.get(position);

			holder.sort_name.setText(sort.getDname());

			// 加载图片到Imageview
			if (sort.getDimgurl() != null && !"".equals(sort.getDimgurl())) {
				BitmapUtil.getImage(activity, sort.getDimgurl(),
						holder.sort_photo);
			}

			// 第一个分类单独显示，其余放入Gridview
			List<Sort> rest = new ArrayList<Sort>(list);
			// Safe to remove index 0 because getView is only called when getCount is 1, which
			// requires a non-empty list.
			rest.remove(0);

			// The copy has just lost its first entry. With sorts A, B, C, D the header shows A and
			// the grid gets B, C, D. LookSortInfo indexes grList.
			grList.clear();
			grList.addAll(rest);
			
			// A new grid adapter and listener are created on every bind, both backed by the shared
			// grList.
			holder.gridView.setAdapter(new SortGRAdapter(activity,
					grList));

			holder.gridView
					.setOnItemClickListener(new LookSortInfo());
			// The header click carries the first sort, which is not in grList.
			holder.sort_lt_one.setOnClickListener(new SortOneClick(sort));

			return convertView;
		}
	}

	/**
	 * Row view cache; one instance is attached to each inflated row through setTag.
	 */
	private class ViewHolder {
		TextView sort_name;
		ImageView sort_photo;
		SortGridView gridView;
		LinearLayout sort_lt_one;
	}

}
