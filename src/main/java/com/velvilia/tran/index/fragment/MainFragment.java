/*
 * Home-screen fragment that fills a scrolling page with fixed service and shop shortcut grids and
 * with remote content: a rotating ad pager, three single ad slots, a recommended-merchant list and
 * an activity list. Views, adapters and preferences are set up once in onActivityCreated. Network
 * requests are fired from onStart and onResume. Every task reports back through the one Handler
 * field, which dispatches on the message.what constants and rebuilds the matching list or view. A
 * Timer drives the ad rotation task, and handler results for the pager keep that task and the page
 * indicator in step with the visible page.
 */
package com.velvilia.tran.index.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.CustomViewPager;
import com.velvilia.tran.controls.HorizontalListView;
import com.velvilia.tran.controls.MyGridView;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.ScrollViewExtend;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.RescueServiceActivity;
import com.velvilia.tran.index.adapter.AcMainRecAdapter;
import com.velvilia.tran.index.adapter.BussAdapter;
import com.velvilia.tran.index.adapter.GridCarMallAdapter;
import com.velvilia.tran.index.adapter.MainpagerAdapter;
import com.velvilia.tran.index.adapter.PagegropAdapter;
import com.velvilia.tran.index.adapter.ServceSortAdapter;
import com.velvilia.tran.index.task.AcRecomTask;
import com.velvilia.tran.index.task.AdImageTask;
import com.velvilia.tran.index.task.ImageTask;
import com.velvilia.tran.maintain.model.AcRecom;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.ServiceSort;
import com.velvilia.tran.maintain.task.TJBusinesTask;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.OnclickToweb;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.task.UserLoginTask;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.ShareUtils;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener{
	/**
	 * Message.what codes that the tasks created here are given, so handleMessage can tell which
	 * request a result belongs to.
	 */
	public static final int UPBUSINES=0;
	public static final int UPADIMAGE=1;
	public static final int IMAGELB=2;
	public static final int IMAGE=3;
	public static final int LEFTAD=4;
	public static final int RIGHTAD=5;
	public static final int ACRECOM=6;
	private TextView cityNameText;	
	private View cityNameView;
	private View myCar;
	/**
	 * Default city name and code; onActivityCreated overwrites both with the stored preference
	 * values.
	 */
	private String cityName="北京";
	private String adCode="010";
	private View rootView;
	private FragmentActivity activity;
	private CustomViewPager adViewPage;
	private MainpagerAdapter pagerAdapter;
	/**
	 * Inflated ad page views; the UPADIMAGE handler clears and refills this list and then passes
	 * it to initAd.
	 */
	private List<View> adList=new ArrayList<View>();
	private PagegropAdapter gropAdapter;
	private HorizontalListView hListView;
	private BussAdapter bussAdapter;
	private NoScrollListview listview; 
	private MyGridView sortView;
	private NoScrollListview acListView;
	private AcMainRecAdapter acRecmAdapter;
	private SharedPreferencesHelper shdhper;
	private ServceSortAdapter sortAdapter;
	private ArrayList<ServiceSort> sortList=new ArrayList<ServiceSort>();
	private View networkStatus;
	private LinearLayout acMore;
	private View bussMore;
	private ArrayList<Busines> dataList =new ArrayList<Busines>();
	private AdImageTask adImageTask;
	private SmartImageView smartImageViewad;
	private ScrollViewExtend scrollView;
	private View lodingBar;
	private String Url=null;
	private ShareUtils shareUtils;
	private Vehicle vehicle;
	/**
	 * True from onStart until onStop; onResume checks it before requesting the carousel ads again.
	 */
	private Boolean adsRequested=false;
	/**
	 * Holds the one Timer that runs the ad rotation task; initAd replaces it and onDestroy cancels
	 * it.
	 */
	private Timer timer;
	private View adContent;
	private View btjContent;
	/**
	 * Activity recommendations parsed from ACRECOM results and shown through acRecmAdapter.
	 */
	private ArrayList<AcRecom> AcDataList=new ArrayList<AcRecom>();
	private SmartImageView lpImage;
	private SmartImageView img_g;
	private SmartImageView msImage;
	private GridView grid_carMall;//车品商城
	private GridCarMallAdapter gridCarMallAdapter;//车品商城
	private ArrayList<ServiceSort> gridMallList=new ArrayList<ServiceSort>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.main_fragment, container, false);
		// Cached here because the tasks, adapters and click handlers created later all need the
		// activity as their Context.
		activity = this.getActivity();
		return rootView;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come first: it creates shdhper and looks up every view and adapter that the
		// following lines use.
		initialize();
		this.cityName=this.shdhper.getValue("cityName");
		this.adCode=this.shdhper.getValue("adCode");
		this.cityNameView.setOnClickListener(this);
		this.cityNameText.setText(this.cityName);
		this.myCar.setOnClickListener(new OnclickService(activity,22));
		// The fragment is set as msImage's listener only for these four city names. A later
		// RIGHTAD result sets a new listener on msImage, which replaces this one.
		if(this.cityName.equals("北京") || this.cityName.equals("昆明") || this.cityName.equals("济南")|| this.cityName.equals("重庆"))
		{
			this.msImage.setOnClickListener(this);
		}
		Log.i("ldd", "222zhi行到这里了吗？？？");
		// Both builders hand their lists to adapters that initialize has just created, so they
		// cannot run earlier.
		initSortData();
		initGridMall();
		shareUtils=new ShareUtils(activity);
		// Loads the vehicle saved by ShareUtils; the UPADIMAGE handler later replaces this field
		// with a new Vehicle per ad.
		vehicle=shareUtils.getMessage();
	}
    /*
     * 车品商城的按钮添加
     */
	private void initGridMall() {
		// Cleared first so that a second call does not append six more entries. All six shop
		// entries share click id 31 and differ only in label and picture.
		gridMallList.clear();
		for (int  j= 0; j < 6; j++) {
			ServiceSort gServiceSort = null;
			switch (j) {
			case 0:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("行车记录仪");
				gServiceSort.setPicID(R.drawable.tmxcjly);
				break;
			case 1:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("机油特惠");
				gServiceSort.setPicID(R.drawable.tmjy);
				break;
			case 2:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("新品坐垫");
				gServiceSort.setPicID(R.drawable.tmzd);
				break;
			case 3:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("保养套餐");
				gServiceSort.setPicID(R.drawable.tmysq);
				break;
			case 4:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("特价轮胎");
				gServiceSort.setPicID(R.drawable.tmlt);
				break;
			case 5:
				gServiceSort = new ServiceSort();
				gServiceSort.setChickID(31);
				gServiceSort.setName("风情香品");
				gServiceSort.setPicID(R.drawable.tmxs);
				break;
			}
			// j only runs from 0 to 5 and every value has a case, so no null entry is added.
			gridMallList.add(gServiceSort);
		}
		gridCarMallAdapter.setDataList(gridMallList);
	}



	/*
	 * 汽车服务的的按钮
	 */
	private void initSortData() {
		// Cleared for the same reason as the shop list. Here each of the five entries gets its own
		// click id.
		sortList.clear();
		for(int s=0;s<5;s++)
		{
			ServiceSort sSort=null;
			switch(s)
			{
			case 0:
				sSort=new ServiceSort();
				sSort.setChickID(33);
				sSort.setName("违章");
				sSort.setPicID(R.drawable.main_xwz);
				break;
			case 1:
				sSort=new ServiceSort();
				sSort.setChickID(29);
				sSort.setName("保养");
				sSort.setPicID(R.drawable.main_by);
				break;
			case 2:
				sSort=new ServiceSort();
				sSort.setChickID(20);
				sSort.setName("卖车");
				sSort.setPicID(R.drawable.main_jcpg);
				break;
			case 3:
				sSort=new ServiceSort();
				sSort.setChickID(40);
				sSort.setName("买车");
				sSort.setPicID(R.drawable.main_mc);
				break;
			case 4:
				sSort=new ServiceSort();
				sSort.setChickID(16);
				sSort.setName("车险");
				sSort.setPicID(R.drawable.main_bx);
				break;
			}
			sortList.add(sSort);
		}
		sortAdapter.setDataList(sortList);
	}



	@Override
	public void onClick(View v) {
		// Only the city view's id is acted on; a click from any other view matches no case and
		// does nothing.
		switch(v.getId())
		{
		case R.id.cityNameView: //打开城市切换界面
			// Opens the city picker in place of the content view, with dialog animations. The
			// "index" argument is set to 2. The back stack entry makes Back return to this page.
			// commitAllowingStateLoss also commits after the activity state has been saved, but
			// then the change can be lost on restore.
			FragmentTransaction cityFT = activity.getSupportFragmentManager()
			.beginTransaction();
	        cityFT.setCustomAnimations(R.anim.dialog_enter,
	                R.anim.dialog_exit);
		CityFragment citFragment=new CityFragment();
		Bundle b=new Bundle();
		b.putInt("index",2);
		citFragment.setArguments(b);
		cityFT.replace(R.id.contentView, citFragment).addToBackStack(null).commitAllowingStateLoss();;
			break;
		}
	}
	
	private void initialize(){
		// All stored settings read here, such as cityName and adCode, come from the
		// "tranAppConfig" preferences file.
		shdhper=new SharedPreferencesHelper(this.activity,"tranAppConfig");
		scrollView=(ScrollViewExtend)this.rootView.findViewById(R.id.scrollView);
		adViewPage=(CustomViewPager)this.rootView.findViewById(R.id.viewPage);
		hListView=(HorizontalListView)this.rootView.findViewById(R.id.gropList);
		img_g=(SmartImageView)this.rootView.findViewById(R.id.img_g);
		cityNameView=this.rootView.findViewById(R.id.cityNameView);
		cityNameText=(TextView)this.rootView.findViewById(R.id.cityNameText);
		networkStatus=this.rootView.findViewById(R.id.networkStatus);
		lodingBar=this.rootView.findViewById(R.id.lodingBar);
		grid_carMall=(GridView)this.rootView.findViewById(R.id.grid_carMall);//车品商城
		gridCarMallAdapter = new GridCarMallAdapter(gridMallList, getActivity());//车品商城
		grid_carMall.setAdapter(gridCarMallAdapter);

		
		myCar=this.rootView.findViewById(R.id.myCar);
		sortView=(MyGridView)this.rootView.findViewById(R.id.sortView);
		sortAdapter=new ServceSortAdapter(activity,sortList);
		sortView.setAdapter(sortAdapter);
		acListView=(NoScrollListview)this.rootView.findViewById(R.id.acListView);
		acRecmAdapter=new AcMainRecAdapter(AcDataList,activity);
		acListView.setAdapter(acRecmAdapter);
		acMore=(LinearLayout)this.rootView.findViewById(R.id.acMore);
		acMore.setOnClickListener(new OnclickService(activity,43));
		listview=(NoScrollListview)this.rootView.findViewById(R.id.listView);
		bussAdapter=new BussAdapter(activity,dataList);
		listview.setAdapter(bussAdapter);
		lpImage=(SmartImageView)this.rootView.findViewById(R.id.lpPic);
		msImage=(SmartImageView)this.rootView.findViewById(R.id.msPic);
		this.adContent=this.rootView.findViewById(R.id.adContent);
		bussMore=this.rootView.findViewById(R.id.bussMore);
		bussMore.setOnClickListener(new OnclickService(activity,28));
		btjContent=this.rootView.findViewById(R.id.btjContent);
		// Sizes the ad pager to the full screen width with a height of width*387/1080, using
		// integer division. A 1080 px wide screen gives 387 px, and a 720 px screen gives
		// 278640/1080 = 258 px.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		FrameLayout.LayoutParams   params  =new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels*387/1080);
		adViewPage.setLayoutParams(params);
	}
	
	/**
	 * Builds the ad pager and its page indicator from the inflated ad views. The rotation task is
	 * given adCount-1, the last page index, and is started on a new Timer with no delay and a 5000 ms
	 * period.
	 */
	private  void initAd(List<View> adList) {
		// adCount sizes the page indicator and sets the last index that the rotation task may
		// reach.
		int adCount=adList.size();
		Log.i("ldd", "广告的数目是："+adCount);
		gropAdapter=new PagegropAdapter(this.activity);
		gropAdapter.setSize(adCount);
		pagerAdapter=new MainpagerAdapter(this.activity,adList);
		adImageTask=new AdImageTask(handler,adCount-1);
		// When the user or the timer changes the page, the indicator highlight and the task's
		// index both follow. The next automatic step then starts from the page now shown.
		adViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
           //当前页改变时候的事件响应
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				gropAdapter.setSelectIndex(arg0);
				adImageTask.setIndex(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {				
			}
		});
		this.adViewPage.setAdapter(pagerAdapter);
		this.setGropViewWidth(adList.size());
		// A Timer cannot be rescheduled once cancelled, so the old one is stopped and a new Timer
		// runs the newly built task. Only one rotation keeps running.
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(adImageTask, 0, 5000);
		this.adContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The indicator strip appears only for three or more pages. Its width is the sum of its items'
	 * widths, each measured with unspecified specs. For example, three items of 20 px give a 60 px
	 * wide strip. For one or two pages the strip is hidden.
	 */
	private void setGropViewWidth(int lenth) {
	   
		if(lenth>2){
			int listViewWidth = 0;
			for(int i = 0;i < lenth; i++){
						// A fresh item view is built for each position only to measure it; these
						// views are not kept.
						View itemView = gropAdapter.getView(i, null, this.hListView);
					    itemView.measure(0,0);
					    listViewWidth += itemView.getMeasuredWidth();
				  }
					ViewGroup.LayoutParams layoutParams = this.hListView.getLayoutParams();
			  		layoutParams.width =  listViewWidth;//设置整个的宽度
			  		this.hListView.setLayoutParams(layoutParams);
			  		this.hListView.setAdapter(gropAdapter);
			  		this.hListView.setVisibility(android.view.View.VISIBLE);
		}else{
			this.hListView.setVisibility(android.view.View.GONE);
		}
	}



	/**
	 * Requests the ad list and sets adsRequested, so the onResume that follows does not request it a
	 * second time. onStop clears adsRequested again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i("ldd", "执行了onStart()方法"+adsRequested);
		new ImageTask(this.activity,this.handler,65,UPADIMAGE).execute();
		adsRequested=true;
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		Log.i("ldd", "执行了onDestory()方法"+adsRequested);
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ldd", "执行了onPause()方法"+adsRequested);
	}



	
	@Override
	public void onStop() {
		super.onStop();
		// Once the flag is cleared, the next onStart fetches the carousel ads again.
		adsRequested=false;
		Log.i("ldd", "执行了onStop()方法"+adsRequested);
	}



	@Override
	public void onResume() {
		super.onResume();
		Log.i("ldd", "执行了onResume()方法"+adsRequested);
		// Logs in again automatically when the stored login time lies at least 10 units back, as
		// measured by DateUtil.timeInterval with mode 2. The task gets the stored user name and
		// password. Nothing happens when no user is stored.
		UserService userService=new UserService(this.activity);
		User user=userService.getUser();
		if(user!=null){
			Date startTime=DateUtil.stringToDate(user.getLoadtime(), "yyyy-MM-dd HH:mm:ss");
			Date endTime=new Date();
			if(DateUtil.timeInterval(startTime, endTime, 2)>=10){
				UserLoginTask loginTask=new UserLoginTask(this.activity);
				loginTask.setUserName(user.getUsername());
				loginTask.setPassWord(user.getPassword());
				loginTask.setIsAutomatic(1);
				loginTask.execute();
			}
		}
		// Runs only when adsRequested is still false, so a resume directly after onStart does not
		// send a duplicate request.
		if(!adsRequested)
		{
			new ImageTask(this.activity,this.handler,65,UPADIMAGE).execute();
		}
		// Three single-slot ad requests. Each one's result comes back to the handler under its own
		// what code: IMAGE, LEFTAD or RIGHTAD.
		new ImageTask(this.activity,this.handler,58,IMAGE).execute();
		new ImageTask(this.activity,this.handler,66,LEFTAD).execute();
		new ImageTask(this.activity,this.handler,67,RIGHTAD).execute();
		// Asks for the first page of five recommended merchants for the stored city code, with
		// order "h". The result arrives as UPBUSINES.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("cityCode", this.adCode);
		Log.i("ldd", "cityCode的值："+this.adCode);
		params.put("page","1");
		params.put("rows","5");
		params.put("order","h");
		new TJBusinesTask(this.activity,handler,false).execute(params);
		new AcRecomTask(this.activity,handler,false).execute("2","1",this.cityName);
	}



	/**
	 * A single Handler receives the results of every task here and updates the views by
	 * message.what. The annotation only silences lint's warning about a non-static inner Handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case UPADIMAGE: {
				Bundle Adimage = msg.getData();
				String Adstring = Adimage.getString("data");
				
				 // Responses arrive wrapped as data(...). Removing "data(" and the last ")" leaves
				 // the JSON array text.
				 String Adimagejons = Adstring.replace("data(", "");
				  // If there is no ')', the text is parsed unchanged. For example,
				  // data([{"img":"a"}]) becomes [{"img":"a"}].
				  Adimagejons = Adimagejons.lastIndexOf(')') < 0 ? Adimagejons : Adimagejons.substring(0, Adimagejons.lastIndexOf(')'));
				
				try {
					JSONArray jarray = new JSONArray(Adimagejons);
					// An empty array, or text that fails to parse, leaves the current ad pages and
					// pager unchanged.
					if(jarray!=null&&jarray.length()>0){
						adList.clear();
						for (int j = 0; j < jarray.length(); j++) {
							// Each ad gets its own page view; a click opens the ad's href through
							// OnclickToweb.
							View view=LayoutInflater.from(activity).inflate(R.layout.adimgpage_item, null);
							smartImageViewad=(SmartImageView)view.findViewById(R.id.adImageView);
							smartImageViewad.setOnClickListener(new OnclickToweb(activity,jarray.getJSONObject(j).optString("href"),"null"));
							// A new Vehicle holds each ad's image URL and is saved through
							// ShareUtils. With several ads, the last one in the array is saved
							// last.
							vehicle=new Vehicle();
							vehicle.setVehiclepic(jarray.getJSONObject(j).optString("img"));
							smartImageViewad.setImageUrl(vehicle.getVehiclepic());
							System.out.println("========="+jarray.getJSONObject(j).optString("img"));
							adList.add(view);
							shareUtils.saveMessage(vehicle);
						}
						// Rebuilds the pager and indicator from the new pages and restarts the
						// timed rotation.
						MainFragment.this. initAd(adList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case IMAGELB:{
				Bundle b=msg.getData();
				int i=b.getInt("index");
				// Moves the ad pager to the index given in the message bundle.
				MainFragment.this.adViewPage.setCurrentItem(i);
				break;
			}
			case IMAGE: {
				Bundle Adimage = msg.getData();
				String Adstring = Adimage.getString("data");
				  String Adimagejons = Adstring.replace("data(", "");
				  Adimagejons = Adimagejons.lastIndexOf(')') < 0 ? Adimagejons : Adimagejons.substring(0, Adimagejons.lastIndexOf(')'));
				try {
					JSONArray jarray = new JSONArray(Adimagejons);
					if(jarray!=null&&jarray.length()>0){
						// Every element is applied to the same view, so each pass overwrites the
						// last. The last entry's link and image are the ones that stay in effect.
						for (int j = 0; j < jarray.length(); j++) {
							img_g.setOnClickListener(new OnclickToweb(
									activity, jarray.getJSONObject(j).optString(
											"href"), "null"));
							img_g.setImageUrl(jarray.getJSONObject(j).optString(
									"img"));
							System.out
									.println("========="
											+ jarray.getJSONObject(j).optString(
													"img"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case LEFTAD: {
				Bundle Adimage = msg.getData();
				String Adstring = Adimage.getString("data");
				  String Adimagejons = Adstring.replace("data(", "");
				  Adimagejons = Adimagejons.lastIndexOf(')') < 0 ? Adimagejons : Adimagejons.substring(0, Adimagejons.lastIndexOf(')'));
				try {
					JSONArray jarray = new JSONArray(Adimagejons);
					if(jarray!=null&&jarray.length()>0){
						// As with the IMAGE case, the left slot ends up showing the last entry's
						// image and link.
						for (int j = 0; j < jarray.length(); j++) {
							lpImage.setOnClickListener(new OnclickToweb(
									activity, jarray.getJSONObject(j).optString(
											"href"), "null"));
							lpImage.setImageUrl(jarray.getJSONObject(j).optString(
									"img"));
							System.out
									.println("========="
											+ jarray.getJSONObject(j).optString(
													"img"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case RIGHTAD: {
				Bundle Adimage = msg.getData();
				String Adstring = Adimage.getString("data");
				  String Adimagejons = Adstring.replace("data(", "");
				  Adimagejons = Adimagejons.lastIndexOf(')') < 0 ? Adimagejons : Adimagejons.substring(0, Adimagejons.lastIndexOf(')'));
				try {
					JSONArray jarray = new JSONArray(Adimagejons);
					if(jarray!=null&&jarray.length()>0){
						for (int j = 0; j < jarray.length(); j++) {
							// Entries whose href equals one particular string open
							// RescueServiceActivity inside the app. Any other href opens in the
							// web view through OnclickToweb.
							if(jarray.getJSONObject(j).optString("href").equals("www.956122.com")){
								msImage.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent=new Intent(activity,RescueServiceActivity.class);
										startActivity(intent);
									}
								});
							}else {
								msImage.setOnClickListener(new OnclickToweb(
										activity, jarray.getJSONObject(j).optString(
										"href"), "null"));
							}
							msImage.setImageUrl(jarray.getJSONObject(j).optString(
									"img"));
							System.out
									.println("========="
											+ jarray.getJSONObject(j).optString(
													"img"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case UPBUSINES:
				Bundle data = msg.getData();
				 // Only code 1 is handled; other result codes leave the merchant list as it is.
				 switch (data.getInt("code")) {
				case 1: {// 商户信息返回成功
					Log.i("sjy","商户信息返回结果："+data.getString("data"));
					String str = data.getString("data");
					try {
						JSONObject json = new JSONObject(str);
						JSONObject head = json.getJSONObject("head");
						String rspCode = head.getString("rspCode");
						// The body is parsed only when head.rspCode is "0"; any other code leaves
						// the list unchanged.
						if ("0".equals(rspCode)) {
							JSONObject body = json.getJSONObject("body");
							initBusines(body);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
				 break;
			case ACRECOM:
				// The list is cleared before the result code is checked. The adapter is refreshed
				// only when new entries arrive, so a failed result empties the list without
				// updating the adapter.
				MainFragment.this.AcDataList.clear();
				Bundle acBundle =msg.getData();
				switch (acBundle .getInt("code")) {
				case 1: {
					String acdata=acBundle.getString("data");
					Log.i("ldd", "活动推荐返回结果：：：："+acBundle.getString("data"));
					try {
						// A reply containing the network-error text is skipped instead of being
						// parsed as JSON.
						if(acdata.indexOf("网络异常")!=-1){
							
						}else{
							JSONArray array=new JSONArray(acdata);
							for (int i = 0; i < array.length(); i++) {
								JSONObject json=array.getJSONObject(i);
								AcRecom acRecom=new AcRecom();
								acRecom.setAdnewsid(json.optInt("adnewsid"));
								acRecom.setAdnewsname(json.optString("adnewsname"));
								acRecom.setAdnewstoppic(json.optString("adnewstoppic"));
								acRecom.setAtime(json.optString("atime"));
								acRecom.setEtime(json.optString("etime"));
								acRecom.setStime(json.optString("stime"));
								acRecom.setUrl(json.optString("url"));
								acRecom.setExtstr1(json.optString("extstr1"));
								AcDataList.add(acRecom);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter gets the list and the page scrolls back to the top only when at
					// least one recommendation was parsed.
					if(AcDataList!=null&&AcDataList.size()>0){
						acRecmAdapter.setDataList(AcDataList);
						scrollView.scrollTo(0, 0);
					}
					break;
				}
				}
				break;
			default:
				;
			}
		}
		
	};
	
	/**
	 * Returns true only when an active network exists and reports itself as connected; otherwise
	 * false.
	 */
	private boolean networkStatus()  
	{  
		  boolean status = false; 
	      ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
	      NetworkInfo info = cm.getActiveNetworkInfo();  
	      if( info != null )  
	      {  
	         if( info.isConnected() )  
	         {  
	           status = true;  
	         }  
	      }  
	      return status;  
	}
	
	/**
	 * For status 0 or 2 the loading bar is made INVISIBLE, which keeps its layout space. Any other
	 * value leaves it unchanged.
	 */
	public void updataMainUI(int networkStatus)
	{

		 switch(networkStatus)
		 {

		 case 0:
			 lodingBar.setVisibility(View.INVISIBLE);
			 break;
		 case 2:
			 lodingBar.setVisibility(View.INVISIBLE);
			 break;
		 }

	}
	
	/**
	 * Only the label changes from the stored cityName; the cityName and adCode fields used for
	 * requests keep their current values.
	 */
	public void updateCity(){
		this.cityNameText.setText(this.shdhper.getValue("cityName"));
	}
	
	/**
	 * Rebuilds dataList from the body's "merList" array, reading each field with optString so a
	 * missing key yields an empty string. A null body or an empty array leaves the list empty, and
	 * the adapter and section visibility are then left unchanged.
	 */
	private void initBusines(JSONObject data) {
		this.dataList.clear();
		if(data!=null){
			try {
				JSONArray array=data.optJSONArray("merList");
					if(array!=null&&array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject json=array.getJSONObject(i);
							Busines buss=new Busines();
							buss.setBusinesID(json.optString("id"));
							buss.setBusinesName(json.optString("name"));
							buss.setAddress(json.optString("address"));
							buss.setDistance(json.optString("distance"));
							buss.setBusinesLogo(json.optString("logo_pic"));
							Log.i("ldd", "有字段吗？？"+json.optString("logo_pic"));
							buss.setPhone(json.optString("phone_no"));
							buss.setTelno(json.optString("telno"));
							buss.setLevel(json.optString("level"));
							buss.setHpl(json.optString("hpl"));
							buss.setDdl(json.optString("ddl"));
							buss.setJwd(json.optString("jwd"));
							dataList.add(buss);
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The merchant section is shown and the page scrolled to the top only when at least one
		// merchant was parsed.
		if(this.dataList!=null&&this.dataList.size()>0){
			bussAdapter.setBusinesList(this.dataList);
			this.btjContent.setVisibility(View.VISIBLE);
			scrollView.scrollTo(0, 0);
		}
	}
	
	
}
