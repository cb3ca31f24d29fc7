/*
 * Lists two kinds of orders in one list, insurance orders with type 1 and maintenance orders with
 * type 2, each row showing plate, type label, time and a status text. getView recycles rows
 * through a ViewHolder and reads fields from whichever nested object the order type selects.
 * setList swaps the list and refreshes.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.CountOrder;

import java.util.ArrayList;
import java.util.List;

public class MaintainOrderAdapter extends BaseAdapter{
	private List<CountOrder> list=new ArrayList<CountOrder>();
	private Context context;
	
	public MaintainOrderAdapter(Context _context,List<CountOrder> list){
		this.context=_context;
		this.list=list;
	}
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fragment_order_item, null);
			holder=new ViewHolder();
			holder.hphm=((TextView)convertView.findViewById(R.id.hphm));
			holder.orderType=((TextView)convertView.findViewById(R.id.orderType));
			holder.orderTime=((TextView)convertView.findViewById(R.id.orderTime));
			holder.orderStatus=((TextView)convertView.findViewById(R.id.orderStatus));
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		CountOrder co=list.get(position);
		// Type 1 reads from getInsurance and type 2 from getMaintainOrder; each branch expects its
		// nested object to be present.
		switch (co.getOrderType()) {
		case 1:
			holder.hphm.setText(co.getInsurance().getHphm());
			holder.orderTime.setText(co.getInsurance().getHbTime());
			holder.orderType.setText("车辆保险订单");
			// Underwriting status "1" counts as passed, and then the payment status picks the
			// label: "1" online payment, "2" offline payment, anything else only passed
			// underwriting. Any other underwriting value shows failure.
			if(co.getInsurance().getHbstatus().equals("1")){
				if(co.getInsurance().getJkstatus().equals("1")){
					holder.orderStatus.setText("投保成功（线上支付）");
				}else if(co.getInsurance().getJkstatus().equals("2")){
					holder.orderStatus.setText("投保成功（线下支付）");
				}else{
					holder.orderStatus.setText("核保成功");
				}
			}else{
				holder.orderStatus.setText("核保失败");
			}
			
			break;
		case 2:
			holder.hphm.setText(co.getMaintainOrder().getHphm());
			holder.orderTime.setText(co.getMaintainOrder().getOrderTime());
			holder.orderType.setText("车辆保养订单");
			// When the delete flag is the string "false", statuses 2, 3 and 4 show submitted, paid
			// and payment failed, and any other status a blank label. Otherwise statuses 3 and 5
			// both show a completed trade and every other status shows voided.
			if(co.getMaintainOrder().getIsdelete().equals("false")){
				switch (co.getMaintainOrder().getOrderStatus()) {
				case 2:
					holder.orderStatus.setText("订单提交成功");
					break;
				case 3:
					holder.orderStatus.setText("订单支付成功");
					break;
				case 4:
					holder.orderStatus.setText("订单支付失败");
					break;
				default:
					holder.orderStatus.setText("");
					break;
				}
			}else{
				switch (co.getMaintainOrder().getOrderStatus()) {
				case 3:
					holder.orderStatus.setText("订单交易完成");
					break;
				case 5:
					holder.orderStatus.setText("订单交易完成");
					break;
				default:
					holder.orderStatus.setText("订单已作废");
					break;
				}
			}
			break;
		}
		return convertView;
	}
	public void setList(List<CountOrder> list){
		this.list=list;
		notifyDataSetChanged();
	}
	static class ViewHolder{
		private TextView hphm;
		private TextView orderType;
		private TextView orderTime;
		private TextView orderStatus;
	}
}
