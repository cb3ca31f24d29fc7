/*
 * Lists ContantMethod.getVehiclePriv entries in a grid, each cell paired with the
 * getVehiclePrivdet text at the same index, and returns the tapped entry to the caller. The chosen
 * "Item" value goes back under the key "priv" with result code 0, after which the screen closes.
 */
package com.velvilia.tran.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProselActivity extends Activity implements Constants {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_pro_view);
		GridView gridview = (GridView) findViewById(R.id.GridView);
		//将适配器所需数据存放集合
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		//将需要的内容添加到map中
		List<String> pro = ContantMethod.getVehiclePriv();

		List<String> prodet = ContantMethod.getVehiclePrivdet();
		// The two lists are paired by index, so prodet needs at least as many entries as pro or
		// get(i) throws IndexOutOfBoundsException; extra prodet entries are ignored.
		for(int i=0;i<pro.size();i++){
			map = new HashMap<String, Object>();
		    map.put("Item", pro.get(i));
		    map.put("ItemText",prodet.get(i));
		    meumList.add(map);
		}
	    // Keys bind to views in order: "Item" into R.id.Item and "ItemText" into R.id.ItemText.
	    SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList, //数据源 
                R.layout.vehicle_pro_item,
                new String[] { "Item","ItemText" }, 
                new int[] { R.id.Item,R.id.ItemText });
	    //配置适配器
	    gridview.setAdapter(saMenuItem);
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        		// Only the "Item" text is returned; "ItemText" is shown in the cell but not sent
        		// back. The launching intent itself carries the result extras.
        		view.findViewById(R.id.l_pros).setBackgroundColor(Color.parseColor("#f1f1f1"));
	       		 @SuppressWarnings("unchecked")
	       		 Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
	       		 //获取intent对象
				 Intent intent = ProselActivity.this.getIntent();
				 //获取bundle对象
				 Bundle bundle=new Bundle();
				 //添加捆绑数据到bundle中
				 bundle.putString("priv", (String)map.get("Item"));
				 //添加捆绑数据到intent中
				 intent.putExtras(bundle);
				 //设置返回数据
				 ProselActivity.this.setResult(0, intent);
				 //关闭当前Activity
				 ProselActivity.this.finish();
             }
         });
	    ImageView bv = (ImageView)this.findViewById(R.id.blackBut);
		bv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// finish followed by overridePendingTransition closes with the in/out animations,
				// unlike the back key below.
				ProselActivity.this.finish();
				ProselActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
			}
		});
	}
	 //监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // The back key finishes without a custom transition and consumes the event.
 	   if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
