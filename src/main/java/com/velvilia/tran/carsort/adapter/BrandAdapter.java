/*
 * Feeds a ListView of brands grouped by the first letter of each item's sort key, with a letter
 * header on the first row of each group. setDataList swaps the data and, when a SideBar is
 * attached, rebuilds its index letters. Tapping a row writes the brand's id, name, letter and logo
 * into the shared VehicleModel. It then replaces the content area with SeriesList, passing the
 * same model and the callback on.
 */
package com.velvilia.tran.carsort.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.fragment.SeriesList;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.controls.SideBar;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter{
	private FragmentActivity activity;
	private List<ListModel> list = new ArrayList<ListModel>();
	private int callback;
	/**
	 * Shared instance from the host; clicks change it in place, so earlier picks stay in the
	 * object handed to SeriesList.
	 */
	private VehicleModel vehicleModel;
	private SideBar sideBar;
	
	public BrandAdapter(FragmentActivity activity,List<ListModel> list,VehicleModel vehicleModel,int callback){
		this.activity = activity;
		this.list = list;
		this.vehicleModel = vehicleModel;
		this.callback = callback;
	}
	
	/**
	 * Must be set before setDataList for the index to be rebuilt.
	 */
	public void setSideBar(SideBar sideBar){
		this.sideBar = sideBar;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ListModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ListModel model = list.get(index);
		// Holder pattern: a recycled row keeps its looked-up views in its tag.
		if (convertView == null) { 
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.carbrand_item, null);
			viewHolder.itemContent = convertView.findViewById(R.id.itemContent);
			viewHolder.groupName = (TextView)convertView.findViewById(R.id.groupName);
			viewHolder.itemInfo = (TextView)convertView.findViewById(R.id.itemInfo);
			viewHolder.brandPic = (SmartImageView) convertView.findViewById(R.id.brandPic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		 //当前分组得到字母赋值给当前的字母
		int section = getSectionForPosition(index);
		//如果当前位置等于该分组所在的位置
		if(index == getPositionForSection(section)){
			viewHolder.groupName.setVisibility(View.VISIBLE);
			viewHolder.groupName.setText(model.getModelSort()); //设置文本，也就是当前组的'A'
		}else{ //不是当前组，隐藏当前控件
			viewHolder.groupName.setVisibility(View.GONE);
		}
		//对内部条目进行赋值
		viewHolder.itemInfo.setText(model.getModelName());
		if(StringUtil.isNotEmpty(model.getModelPic())){
			viewHolder.brandPic.setImageUrl("http://pic.carlogo.example/allPic/CarLogo/"+model.getModelPic());
		}else{
			viewHolder.brandPic.setImageResource(R.drawable.car);
		}
		
		// A new listener is set on each bind, so a recycled row always acts on its current item.
		viewHolder.itemContent.setOnClickListener(new OnClick(model));
		
		return convertView;
	}
	
	private class OnClick implements View.OnClickListener{
		private ListModel model;
		private OnClick(ListModel model){
			this.model = model;
		}
		@Override
		public void onClick(View view) {
			vehicleModel.setBrandID(model.getModelID());
			vehicleModel.setBrandName(model.getModelName());
			vehicleModel.setLetter(model.getModelSort());
			vehicleModel.setBrandLogo(model.getModelPic());
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			SeriesList fragment = new SeriesList();
			Bundle bundle = new Bundle();
			bundle.putInt("callback", callback);
			bundle.putSerializable("vehicleModel", vehicleModel);
			fragment.setArguments(bundle);
			transaction.replace(R.id.contentView, fragment,"SeriesList");
			// Putting this on the back stack lets EditCarsort's back handling return to the brand
			// list.
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
		}
	}
	
	final static class ViewHolder { 
		TextView groupName;
		TextView itemInfo;
		SmartImageView brandPic;
		View itemContent;
	}

	@Override
	public boolean areAllItemsEnabled() {
		//返回false，在ListView点击组条目会无效，否则有效
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		//返回false，在ListView点击组条目会无效，否则有效
		return false;
	}
	
	//获取首字母转化成ASCII码
	public int getSectionForPosition(int position) {
		// Returns the character code of the uppercased first character, so "b" gives 'B', which is
		// 66.
		String str = list.get(position).getModelSort();    
		char firstChar = str.toUpperCase().charAt(0);    
		return (int) firstChar;
	}
	
	//通过分组位置获得该组第一个组数据的在所有列表中的位置
	public int getPositionForSection(int section) {
		//遍历所有列表数据
		for (int i = 0; i < getCount(); i++) {
			//获得真正的首字母,与拼音无关
			String str = list.get(i).getModelSort();
			//将获得首字母转换成大写字母
			char char0 = str.toUpperCase().charAt(0);
			if (char0 == section) {
				return i;
			}
		}
		// Reached when no row starts with that letter; the scan is linear and runs on every
		// getView call.
		return -1;
	}
	
	public void setDataList(List<ListModel> list){
		this.list = list;
		if(sideBar != null){
			List<String> indexList = new ArrayList<String>();
			String flag = "";
			// The index starts and ends with "*" and adds each run of equal sort keys once; sorted
			// keys "A", "A", "B" give ["*", "A", "B", "*"], while "A", "B", "A" would list A
			// twice.
			indexList.add("*");
			for (int i = 0; i < list.size(); i++) {
				ListModel model = list.get(i);
				if(!flag.equals(model.getModelSort())){
					indexList.add(model.getModelSort());
					flag = model.getModelSort();
				}
			}
			indexList.add("*");
			int index = indexList.size();
			String[] arr = new String[index];
			arr = indexList.toArray(arr);
			sideBar.letters = arr;
			sideBar.invalidate();
		}
		// Called whether or not a SideBar is attached, so the list always redraws with the new
		// data.
		notifyDataSetChanged();
	}
}
