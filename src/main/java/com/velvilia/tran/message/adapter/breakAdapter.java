/*
 * Binds a list of Message records to list rows, one inflated uc_breakdeal_listitem layout per
 * item. getCount reports the list size. getView reuses a recycled row through the ViewHolder kept
 * in its tag. It then fills the row number, hphm, the hpzl type text, number, an optional jdsbh,
 * the send time and a status label.
 */
package com.velvilia.tran.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.util.ContantMethod;

import java.util.List;

public class breakAdapter extends BaseAdapter{
	public LayoutInflater mInflater;
	private List<Message> list;
	private Activity activity;

	public breakAdapter(Activity a,List<Message> list) {
		activity=a;
		this.list=list;
		// The inflater is built once from the activity and reused for every new row.
		mInflater=LayoutInflater.from(a);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor is stored as is and must not be null; its current
		// size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if (v==null) {
			v = mInflater.inflate(R.layout.uc_breakdeal_listitem, null);
			holder=new ViewHolder();
			holder.fs_jdsbh=(android.widget.LinearLayout) v.findViewById(R.id.fs_jdsbh);
			holder.hphm = (TextView)v.findViewById(R.id.hphm);
			holder.hpzl = (TextView)v.findViewById(R.id.hpzl);
			holder.deal_xh = (TextView)v.findViewById(R.id.deal_xh);
			holder.jdsbhs = (TextView)v.findViewById(R.id.jdsbh);
			holder.contime = (TextView)v.findViewById(R.id.contime);
			holder.status = (TextView)v.findViewById(R.id.dealstatus);
			holder.bdnum = (TextView)v.findViewById(R.id.bd_number);
			// The holder is stored in the tag so a recycled view skips the findViewById lookups
			// above.
			v.setTag(holder);
        }else{
			holder=(ViewHolder)v.getTag();
        }
	    Message message = list.get(position);
	    // Row numbers are 1-based: position 0 shows "1".
	    holder.bdnum.setText((position+1)+"");
	    holder.hphm.setText(message.getHphm());
	    String hpzl = message.getHpzl();
	    holder.hpzl.setText(new ContantMethod().getVehicleType(hpzl));
	    holder.deal_xh.setText(message.getNumber());
	    // The jdsbh row is shown only for a non-null, non-empty value and hidden otherwise, so a
	    // reused row never keeps the previous item's value.
	    if(message.getJdsbh()!=null&&message.getJdsbh().toString().length()>0){
	    	holder.fs_jdsbh.setVisibility(View.VISIBLE);
	    	holder.jdsbhs.setText(message.getJdsbh());
	    }else{
	    	holder.fs_jdsbh.setVisibility(View.GONE);
	    }
	    holder.contime.setText(message.getSendtime());
	    // Status codes other than 1 to 4 clear the text, so a recycled row does not keep the
	    // status of its previous item.
	    if(1==message.getStauts()){
	    	holder.status.setText("确认中");
	    }else if(2==message.getStauts()){
	    	holder.status.setText("确认成功");
	    }else if(3==message.getStauts()){
	    	holder.status.setText("违章异议");
	    }else if(4==message.getStauts()){
	    	holder.status.setText("确认失败");
	    }else{
	    	holder.status.setText("");
	    }
	    return v;
	}
	 static class ViewHolder {
		 private TextView hphm,hpzl,deal_xh,bdnum,jdsbhs,contime,status;
		 private android.widget.LinearLayout fs_jdsbh;
	 }
}
