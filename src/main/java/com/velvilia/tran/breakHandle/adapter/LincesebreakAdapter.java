/*
 * Fills rows of R.layout.lincesebreak_itme with Driverbreak records and, for unpaid records, wires
 * a button that opens BreakPay. The list is null until setDriverbreakList is called, and getCount
 * dereferences it, so data must be set before the adapter is attached. Each getView reuses a
 * tagged HolderView when a recycled row is offered and sets the texts. It then sets the button's
 * label, colour and listener to match the record's payment state. getItem and getItemId return
 * fixed values, so records are reached through getDriverbreakList.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.breakHandle.model.Driverbreak;

import java.util.List;

/**
 * 驾驶员违法信息展示
 * @see BaseAdapter
 *
 */
public class LincesebreakAdapter extends BaseAdapter {
	
	/**
     * View组件持有者
     *
     */
    final static class HolderView{
        private TextView wfsjText;//违法时间 wfsj
        private TextView wfddText;//违法地点 wfdz
        private TextView wfxwText;//违法行为 wfms
        private TextView fkjeText;//罚款金额 String.valueOf(fkje);
        private TextView wfjfsText;//违法扣分 String.valueOf(wfjfs);
        private Button payFineBut; //缴纳罚款
    }
	
	
	private FragmentActivity activity;
	private LayoutInflater mInflater;
	private List<Driverbreak> driverbreakList;
	
	public LincesebreakAdapter(FragmentActivity activity) {
		super();
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Throws if called before setDriverbreakList, because driverbreakList has no initial
		// value.
		return driverbreakList.size() > 0 ? driverbreakList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Declared final so the click listener below can capture this row's own record and pass
		// its getJdsbh().
		final Driverbreak driverbreak = driverbreakList.get(i);
		HolderView holderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lincesebreak_itme, null);
			holderView = new HolderView();
			holderView.wfsjText = (TextView) convertView.findViewById(R.id.wfsjText);
			holderView.wfddText = (TextView) convertView.findViewById(R.id.wfddText);
			holderView.wfxwText = (TextView) convertView.findViewById(R.id.wfxwText);
			holderView.fkjeText = (TextView) convertView.findViewById(R.id.fkjeText);
			holderView.wfjfsText = (TextView) convertView.findViewById(R.id.wfjfsText);
			holderView.payFineBut = (Button) convertView.findViewById(R.id.payFineBut);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.wfsjText.setText(driverbreak.getWfsj());
		holderView.wfddText.setText(driverbreak.getWfdz());
		holderView.wfxwText.setText(driverbreak.getWfms());
		// Appending "" makes the fine and the points Strings before they reach setText.
		holderView.fkjeText.setText(driverbreak.getFkje()+"");
		holderView.wfjfsText.setText(driverbreak.getWfjfs() + "");
		
		// Only jkbj "0" (unpaid) enables payment. Any other value, null included, shows the row as paid.
		if("0".equals(driverbreak.getJkbj())){
		    holderView.payFineBut.setText("立即缴款");
		    holderView.payFineBut.setTextColor(activity.getResources().getColor(R.color.blue));
		    holderView.payFineBut.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		            Intent intent = new Intent(activity, BreakPay.class);
		            // BreakPay receives only getJdsbh(), under the extra key "jdsbh".
		            intent.putExtra("jdsbh", driverbreak.getJdsbh());
		            activity.startActivity(intent); 
		        }
		    });
		}else{
            holderView.payFineBut.setText("已缴款");
            holderView.payFineBut.setTextColor(activity.getResources().getColor(R.color.gray));
            // Clearing the listener matters because rows are recycled: a row that last showed an
            // unpaid record would otherwise keep that record's click handler and open payment for
            // it.
            holderView.payFineBut.setOnClickListener(null);
		}
		
		return convertView;
	}

	public List<Driverbreak> getDriverbreakList() {
		return driverbreakList;
	}

	/**
	 * Keeps the list by reference and refreshes the list view; passing null would make the next
	 * getCount throw.
	 */
	public void setDriverbreakList(List<Driverbreak> driverbreakList) {
		this.driverbreakList = driverbreakList;
		notifyDataSetChanged();
	}

}
