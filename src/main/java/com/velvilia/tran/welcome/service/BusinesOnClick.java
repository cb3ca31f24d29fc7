/*
 * Handles taps on a list of Busines entries. An entry whose isRecommend is 2 shows a "no more
 * services" toast, and two specific titles show a coming-soon toast. Any other entry opens its
 * url, with its title, in a BusinesFragment through FragmentRedirect.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velvilia.tran.entity.Busines;

import java.util.List;

/**
 * 热点监听
 *
 */
public class BusinesOnClick implements AdapterView.OnItemClickListener {

	private FragmentActivity activity;
	private List<Busines> businesList;
	
	public BusinesOnClick(FragmentActivity context,List<Busines> businesList){
		this.activity=context;
		this.businesList=businesList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes businesList directly, so the list must keep the same order and size
		// as the adapter's data.
		Busines busines=businesList.get(position);
		if(busines.getIsRecommend() != 2){
			if("车险比价".equals(busines.getTitle())||"车牌摇号速查".equals(busines.getTitle())){
				Toast.makeText(activity,"开发中，敬请期待！",Toast.LENGTH_SHORT).show();
			}else{
				FragmentRedirect redirect=new FragmentRedirect(activity);
				redirect.redirectBusines(busines.getUrl(), busines.getTitle());
			}
		}else{
			Toast.makeText(activity,"暂无更多服务",Toast.LENGTH_SHORT).show();
		}
		
	}
}
