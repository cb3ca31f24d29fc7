/*
 * Lets the user pick a city, either from a list built from the raw city JSON resource or by
 * tapping the row that shows the device's located city. onActivityCreated reads the index
 * argument, builds the views, the sorted list, the letter side bar and the search filter in
 * initViews, and then starts one location fix, whose result lochandler turns into that row. Either
 * choice writes cityName, cityCode, adCode and isLocation into the tranAppConfig preferences and
 * then acts on index: 0 replaces the screen with HomeFragment, 1 pops the back stack, and 2
 * broadcasts a TRANACTION intent with RECEIVERTYPE 0 before popping.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.ClearEditText;
import com.velvilia.tran.controls.SideBar;
import com.velvilia.tran.entity.ProvinceModel;
import com.velvilia.tran.index.adapter.CityAdapter;
import com.velvilia.tran.location.LocationClient;
import com.velvilia.tran.location.LocationModel;
import com.velvilia.tran.util.CharacterParser;
import com.velvilia.tran.util.PinyinComparator;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择界面
 */
public class CityFragment extends Fragment implements View.OnClickListener {

	private CharacterParser characterParser;
	private List<ProvinceModel> dateList;
	private TextView gropText;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;
	private CityAdapter adapter;
	private ListView listView;
	private ClearEditText mClearEditText;
	private View cityContent;

	private TextView defaultCity;
	private TextView citySM;
	private ImageButton blackBut;
	private ProgressBar progressBar;
	private ImageView imageView;
	private SharedPreferencesHelper shdhper;

	/**
	 * Read from the index argument; it stays 0 when there are no arguments, which is also the
	 * value AdFragment sends at startup.
	 */
	private int index=0;
	/**
	 * True after a side bar letter set gropText; any scroll state change clears it, so onScroll
	 * updates the letter from the first visible row again.
	 */
	private boolean isGrop = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.city_fragment,container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(null != bundle){
			index = bundle.getInt("index");
		}

		initViews();
		switch (index) {
		case 0:
			blackBut.setVisibility(View.GONE);
			break;
		case 1:
			blackBut.setVisibility(View.VISIBLE);
			blackBut.setOnClickListener(this);
			break;
		case 2:
			blackBut.setVisibility(View.VISIBLE);
			blackBut.setOnClickListener(this);
			break;

		default:
			break;
		}
	
		// Started after initViews because lochandler writes to progressBar, citySM, defaultCity
		// and imageView; the progress bar stays visible until the first message.
		locationClient = new LocationClient(getActivity(), lochandler);
		locationClient.startLocation();
		progressBar.setVisibility(View.VISIBLE);
		citySM.setText("正在定位城市...");
		defaultCity.setVisibility(View.GONE);
		
	}

	/**
	 * Released and nulled by lochandler after its first message or by onDestroyView, so a second
	 * release is skipped.
	 */
	private  LocationClient locationClient = null;
	@Override
	public void onStop() {
		super.onStop();	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		// Clearing queued messages stops lochandler from updating views that no longer exist.
		lochandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onPause() {
		super.onPause();	
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {

		shdhper = new SharedPreferencesHelper(getActivity(), "tranAppConfig");

		// These views are found in the fragment's own view; the side bar, group letter, list and
		// filter box below are found through the activity, which sees them only once this view is
		// attached.
		cityContent = getView().findViewById(R.id.cityContent);
		defaultCity = (TextView) getView().findViewById(R.id.defaultCity);
		
		blackBut = (ImageButton) getView().findViewById(R.id.blackBut);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		citySM = (TextView) getView().findViewById(R.id.citySM);

		imageView = (ImageView) getView().findViewById(R.id.imageView);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) getActivity().findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps only when some city in the full list has this initial; otherwise gropText
				// and the list stay as they are.
				boolean isHad = false;
				for (ProvinceModel provinceModel : dateList) {
					if (provinceModel.getCityLetter().equals(s)) {											
						isHad = true;
						break;
					}
				}
				if (isHad) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					gropText.setText(s);
					isGrop = true;
					// A position of -1 from the adapter means no row for that letter, so the
					// selection is left alone.
					if (position != -1) {
						listView.setSelection(position);
					}
				}			
			}
		});
		gropText = (TextView) getActivity().findViewById(R.id.gropText);
		listView = (ListView) getActivity().findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter holds the list currently shown, which may be filtered, so position
				// is looked up there rather than in dateList.
				final String cityName = adapter.getItem(position).getCityName();
				final String cityCode = adapter.getItem(position).getCityCode();
				final String adCode = adapter.getItem(position).getAdCode();

				shdhper.putValue("cityName", cityName);
				shdhper.putValue("cityCode", cityCode);
				shdhper.putValue("adCode", adCode);
				shdhper.putValue("isLocation", true);
				System.out.println("=============>>>>>>>>>>>>>"+index);
				switch (index) {
				case 0:
					showHome();
					break;
				case 1:
					getFragmentManager().popBackStack();
					break;
				case 2:
					//通知首页更新UI
					System.out.println("=====通知首页更新UI========>>>>>>>>>>>>>"+index);
					Intent intent = new Intent("TRANACTION");
					intent.putExtra("RECEIVERTYPE", 0);
					getActivity().sendBroadcast(intent);
					getFragmentManager().popBackStack();
					break;
				default:
					break;
				}

			}
		});
		
		// filledData returns an empty list if the JSON cannot be parsed, which leaves the list
		// empty.
		dateList = filledData();
		// 根据a-z进行排序源数据
		Collections.sort(dateList, pinyinComparator);
		adapter = new CityAdapter(getActivity(), dateList);
		listView.setAdapter(adapter);
		adapter.setSideBar(sideBar);
		adapter.updateListView(dateList);

		mClearEditText = (ClearEditText) getActivity().findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// 上下滚动时弹出字母
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isGrop = false;
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 防空处理
				if (dateList != null && dateList.size() > 0 && totalItemCount > 0) {
					// 没有点击字母的时候
					if (!isGrop) {
						// The letter shown follows the first visible row of the adapter's current
						// list.
						gropText.setText(adapter.getItem(firstVisibleItem)
								.getCityLetter());
					}

				}
			}
		});
	}
	private void showHome() {
		FragmentTransaction homeFT = getFragmentManager().beginTransaction();
		homeFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		homeFT.replace(R.id.contentView, new HomeFragment()).commitAllowingStateLoss();
		
	}

	/**
	 * 为ListView填充数据
	 */
	private String pinyin;
	/**
	 * Both this and pinyin are scratch values written only inside the filledData loop.
	 */
	private String sortString;
	/**
	 * Expects a JSON array of province objects, each with a list array of city objects; optString
	 * yields an empty string for any missing name, cityCode or adCode. Each city's letter is the
	 * upper-cased first character of its pinyin from CharacterParser, except for 重庆, which is
	 * always filed under C.
	 */
	private List<ProvinceModel> filledData() {
		List<ProvinceModel> dataList = new ArrayList<ProvinceModel>();
		String provinceJson = getString(getResources().openRawResource(R.raw.city));
		try {
			JSONArray provinceArray = new JSONArray(provinceJson);
			Log.i("ldd", "城市列表：" + provinceArray.toString());
			for (int i = 0; i < provinceArray.length(); i++) {
				JSONArray cityArray = provinceArray.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < cityArray.length(); j++) {
					ProvinceModel provinceModel = new ProvinceModel();

					String cityName = cityArray.getJSONObject(j).optString(
							"name");
					String cityCode = cityArray.getJSONObject(j).optString(
							"cityCode");
					String adCode = cityArray.getJSONObject(j).optString(
							"adCode");
					cityArray.getJSONObject(j).optInt("istop");	
					provinceModel.setCityName(cityName);
					provinceModel.setCityCode(cityCode);
					provinceModel.setAdCode(adCode);
					if (!cityName.equals("重庆")) {
						pinyin = characterParser.getSelling(cityName);
						sortString = pinyin.substring(0, 1).toUpperCase();
					} else {
						sortString = "C";
					}
					provinceModel.setCityLetter(sortString);
					dataList.add(provinceModel);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			adapter.updateListView(dateList);
			sideBar.setVisibility(View.VISIBLE);
		} else {
			List<ProvinceModel> filterDateList = new ArrayList<ProvinceModel>();
			for (ProvinceModel provinceModel : dateList) {
				String name = provinceModel.getCityName();
				// A city matches when the text appears anywhere in its name, ignoring case, or
				// when its pinyin starts with the text, so typing the first pinyin letters of a
				// city finds it without Chinese input.
				if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
						|| characterParser.getSelling(name).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(provinceModel);
				}
			}
			// 排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
			// 清空（控制隐藏）
			if (TextUtils.isEmpty(filterStr)) {
				sideBar.setVisibility(View.VISIBLE);
			} else {
				// In this branch filterStr is non-empty, so the side bar is hidden while results
				// are filtered; only the empty-text branch above shows it again.
				sideBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据输入流获得字符串
	 */
	public static String getString(InputStream inputStream) {
		// Reads the whole stream as UTF-8, line by line, and appends a newline after each line, so
		// the result ends with one. Read errors are printed and the text read so far is returned,
		// and the reader is closed in finally.
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			switch (index) {
			case 1:
				getFragmentManager().popBackStack();
				break;
			case 2:
				//通知首页更新UI
				Intent intent = new Intent("TRANACTION");
				intent.putExtra("RECEIVERTYPE", 0);
				getActivity().sendBroadcast(intent);
				getFragmentManager().popBackStack();
				break;

			default:
				break;
			}
			
			break;

		default:
			break;
		}

	}
	private Handler lochandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Any message ends the wait, so the spinner is hidden before the result is handled.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			
			case 0:
                citySM.setText("定位失败");	
                defaultCity.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.sel02);
                cityContent.setOnClickListener(null);
                imageView.setVisibility(View.GONE);	
				break;
				
			case 1:			
				//解析定位结果

				LocationModel locationModel = (LocationModel) msg.getData().getSerializable("location");
				String cityName = locationModel.getCity();			
				// The located city code is kept as adCode: it is stored under that key and also
				// looked up in the raw list to get the stored cityCode.
				final String adCode = locationModel.getCityCode();
				defaultCity.setText(cityName);				
				citySM.setText("定位城市");
				defaultCity.setVisibility(View.VISIBLE);
				boolean isLocation = shdhper.getBoolean("isLocation");
				// The mark is sel01 when the located city, with 市 stripped, equals the saved
				// cityName, and sel02 otherwise; with no saved city, the image keeps whatever
				// resource it had.
				if (isLocation) {					
					if (locationModel.getCity().replace("市", "").equals(shdhper.getValue("cityName"))) {
						imageView.setImageResource(R.drawable.sel01);
					} else {						
						imageView.setImageResource(R.drawable.sel02);
					}				
				}			
				imageView.setVisibility(View.VISIBLE);
				final String cn = cityName;
				cityContent.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.cityContent:						
							// Stored without 市, the same form AdFragment saves, so later
							// comparisons against cityName match.
							shdhper.putValue("cityName", cn.replace("市", ""));
							shdhper.putValue("cityCode", getCityCode(adCode));		
							shdhper.putValue("adCode", adCode);
							shdhper.putValue("isLocation", true);
							switch (index) {
							case 0:
								showHome();
								break;
							case 1:
								getFragmentManager().popBackStack();
								break;
							case 2:
								//通知首页更新UI
								Intent intent = new Intent("TRANACTION");
								intent.putExtra("RECEIVERTYPE", 0);
								getActivity().sendBroadcast(intent);
								getFragmentManager().popBackStack();
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}

					}
				});
				break;
			}
			// Releasing after the first message makes the fix one-shot; onDestroyView then finds
			// the client null.
			if (locationClient != null) {
				locationClient.stopLocation();
				locationClient.onDestroy();
				locationClient = null;
			}
		};
	};
	  /**
	   * Finds the first city object in the raw JSON text whose adCode equals the given one and
	   * returns its cityCode; returns null when no such text is found or the rebuilt object fails
	   * to parse.
	   */
	  private String  getCityCode(String adCode){
		  	String cityCode=null;
		  	// The match is textual, so the file must spell the pair exactly this way, with no
		  	// space after the colon.
		  	String keyStr = "\"adCode\":"+"\""+adCode+"\"";
		  	String provinceJson = getString(getResources().openRawResource(R.raw.city));
		  	if(StringUtil.isNotEmpty(provinceJson) && provinceJson.indexOf(keyStr)>-1){
		  		String[] strs = provinceJson.split(keyStr);
		  		StringBuffer stringBuffer = new StringBuffer();
		  		// Rebuilds the enclosing object from the last { before the match to the first }
		  		// after it. For example, the text {"name":"N","adCode":"K","cityCode":"C"} split
		  		// on "adCode":"K" gives {"name":"N", and ,"cityCode":"C"}, which rejoin into the
		  		// full object and yield C.
		  		stringBuffer.append(strs[0].substring(strs[0].lastIndexOf("{")));
		  		stringBuffer.append(keyStr);
		  		stringBuffer.append(strs[1].substring(0, strs[1].indexOf("}")+1));	
		  		
		  		  try {		
						cityCode = new JSONObject(stringBuffer.toString()).optString("cityCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
		  	}
		  	
		  	
		  	return cityCode;
	  }


}
