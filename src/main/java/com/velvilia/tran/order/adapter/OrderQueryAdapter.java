/*
 * Shows a list of maintenance orders, one row per order, and turns each order's status into a
 * label, a colour and up to two action buttons. getView binds each row through a recycled
 * ViewHolder. The buttons use MyOnclick to open the payment, review or return screens, or to start
 * the cancel and completion network tasks. Those tasks report back through the handler field. Its
 * replies either open DialogClick confirmation dialogs or change dataList and refresh the list.
 * The field order is shared state: a button click sets it, and the later handler message and
 * dialog click read it.
 */
package com.velvilia.tran.order.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.EvalActivity;
import com.velvilia.tran.maintain.PayWayActivity;
import com.velvilia.tran.maintain.model.Consumer;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.order.ReturnOrderActivity;
import com.velvilia.tran.order.task.CancelOrderTask;
import com.velvilia.tran.order.task.CompliteOrderTask;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryAdapter extends BaseAdapter {
	/**
	 * Each constant is both a msg.what value for the handler and, for SUBMITORDER, action code 0
	 * in MyOnclick; codes 1 to 4 for MyOnclick are plain literals.
	 */
	public static final int SUBMITORDER = 0;
	public static final int QUEREN_ORDER = 1;
	public static final int CANCEL_ORDER = 2;
	private FragmentActivity context;
	private ArrayList<MaintainOrder> dataList;
	// 存储状态
	private String status;
	

	// 当前操作的订单
	private MaintainOrder order;
	/**
	 * The QUEREN_ORDER failure branches assign a new alert here each time; DialogClick code 1
	 * dismisses whichever alert was assigned last.
	 */
	private TranAlert tranAlert;
	// ViewHolder
	private ViewHolder holder;
 
	/**
	 * The list is kept by reference, so adding to or removing from it changes the rows; status is
	 * passed unchanged as an extra to the review and return screens.
	 */
	public OrderQueryAdapter(ArrayList<MaintainOrder> dataList,
			FragmentActivity context, String status) {
		super();
		this.dataList = dataList;
		this.context = context;
		this.status = status;
	}

	@Override
	public int getCount() {
		// The count is read from the current list, so it follows setDataList, addItem and the
		// removals done after a successful cancel.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用类
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderquery, parent, false);
			// The holder is made only for a newly inflated view and stored as its tag, so a
			// recycled view keeps its child lookups.
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		// The field is overwritten on every call; click listeners capture model, not the holder,
		// so each still acts on the order it was bound with.
		holder = (ViewHolder) convertView.getTag();

		// 封装数据
		final MaintainOrder model = dataList.get(position);

		// 设置数据
		holder.txtOrderCode.setText("订单编号："
				+ model.getOrderNo());
		holder.storeName.setText(model.getBusines()
				.getBusinesName());
		// 商家logo
		holder.imgOrderPic1.setImageUrl(model.getBusines().getBusinesLogo());
		// 格式化数据
		DecimalFormat df = new DecimalFormat("0.00");
		// 实付
		holder.txtRealPay.setText(df.format(model.getPayPrice()));

		holder.txtProductNum.setText(model.getPartsNum());
		holder.txtServiceNum.setText(model.getServiceNum());

		// 设置订单类型
		switch (model.getOrderType()) {
		case 1:
			holder.txtOrderType.setText("自助保养服务");
			break;
		default:
			holder.txtOrderType.setText("");
			break;
		}
		// 100 matches no case, so an empty status ends in the default branch and shows "状态不确定".
		int orderStatus = 100;
		if (StringUtil.isNotEmpty(model.getStatus())) {
			// Integer.parseInt throws NumberFormatException if the status text is not an integer.
			orderStatus = Integer.parseInt(model.getStatus());
		}
		// Every branch sets the visibility of both buttons, because a recycled row keeps whatever
		// buttons and listeners it showed before.
		switch (orderStatus) {
		// 已取消
		case -1:
			holder.txtGoodsStatus.setText("订单已取消");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.green));
			// 隐藏按钮
			holder.btnRStatus.setVisibility(View.INVISIBLE);
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			break;
		// 待付款
		case 0:
			holder.txtGoodsStatus.setText("等待付款");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			holder.btnLStatus.setVisibility(View.VISIBLE);
			holder.btnRStatus.setText("立即付款");
			holder.btnRStatus.setBackgroundResource(R.drawable.green_corners_border);
			// Action 0 opens the payment screen with this order.
			holder.btnRStatus.setOnClickListener(new MyOnclick(
					OrderQueryAdapter.SUBMITORDER, model));
			holder.btnRStatus.setVisibility(View.VISIBLE);
			holder.btnLStatus.setText("取消订单");
			holder.btnLStatus
					.setBackgroundResource(R.drawable.orange_corners_border);
			// Action 3 asks for confirmation before the cancel request is sent.
			holder.btnLStatus.setOnClickListener(new MyOnclick(3, model));
			break;
		// 待商家接单
		case 1:
			holder.txtGoodsStatus.setText("等待商家接单");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			holder.btnRStatus.setVisibility(View.VISIBLE);
			holder.btnRStatus.setText("申请退款");
			holder.btnRStatus.setBackgroundResource(R.drawable.orange_corners_border);
			// Action 4 opens the refund or return request screen.
			holder.btnRStatus.setOnClickListener(new MyOnclick(4, model));
			break;
		// 待服务
		case 2:
			holder.txtGoodsStatus.setText("等待服务");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.btnRStatus.setVisibility(View.VISIBLE);
			holder.btnLStatus.setVisibility(View.VISIBLE);
			holder.btnRStatus.setText("确认完成");
			holder.btnRStatus
					.setBackgroundResource(R.drawable.green_corners_border);
			// Action 1 starts the completion request; its reply arrives as a QUEREN_ORDER message
			// only if the task uses that what value.
			holder.btnRStatus.setOnClickListener(new MyOnclick(1, model));
			holder.btnLStatus.setText("申请退款");
			holder.btnLStatus
					.setBackgroundResource(R.drawable.orange_corners_border);
			holder.btnLStatus.setOnClickListener(new MyOnclick(4, model));
			break;
		// 待评价
		case 3:
			holder.txtGoodsStatus.setText("等待评价");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			holder.btnRStatus.setVisibility(View.VISIBLE);
			holder.btnRStatus.setText("服务评价");
			holder.btnRStatus
					.setBackgroundResource(R.drawable.green_corners_border);
			// Action 2 opens the review screen.
			holder.btnRStatus.setOnClickListener(new MyOnclick(2, model));
			break;
		// 已评价
		case 4:
			holder.txtGoodsStatus.setText("已评价");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.btnRStatus.setVisibility(View.INVISIBLE);
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			break;
		// 退款中
		case 5:
			holder.txtGoodsStatus.setText("退款中");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.btnRStatus.setVisibility(View.INVISIBLE);
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			break;
		// 已退款
		case 6:
			holder.txtGoodsStatus.setText("已退款");
			holder.txtGoodsStatus.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.btnRStatus.setVisibility(View.INVISIBLE);
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			break;
		default:
			holder.txtGoodsStatus.setText("状态不确定");
			holder.btnLStatus.setVisibility(View.INVISIBLE);
			holder.btnRStatus.setVisibility(View.INVISIBLE);
			break;
		}

		return convertView;
	}

	public ArrayList<MaintainOrder> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the whole list and redraws at once.
	 */
	public void setDataList(ArrayList<MaintainOrder> dataList) {
		this.dataList = dataList;
		// 刷新适配器
		this.notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the new row appears only on the next refresh.
	 */
	public void addItem(MaintainOrder item) {
		dataList.add(item);
	}

	// 复用类
	private class ViewHolder {
		// 订单编号
		private TextView txtOrderCode;
		// 状态
		private TextView txtGoodsStatus;
		// 图片
		private SmartImageView imgOrderPic1;
		// 下一步
		private ImageView imgNext;
		// 实付
		private TextView txtRealPay;
		// 右侧按钮
		private final Button btnRStatus;
		// 左侧按钮
		private Button btnLStatus;
		// 商家名称
		private final TextView storeName;
		// 配件个数
		private final TextView txtProductNum;
		// 服务个数
		private final TextView txtServiceNum;
		// 服务项目
		private NoScrollListview listServiceName;
		// 订单类型
		private final TextView txtOrderType;
		// 订单信息
		private final LinearLayout layoutOrderInfo;

		public ViewHolder(View view) {
			this.txtOrderCode = (TextView) view
					.findViewById(R.id.txt_orderCode);
			this.txtGoodsStatus = (TextView) view
					.findViewById(R.id.txt_goodsStatus);
			this.imgOrderPic1 = (SmartImageView) view
					.findViewById(R.id.img_orderPic1);
			this.imgNext = (ImageView) view.findViewById(R.id.img_next);
			this.txtRealPay = (TextView) view.findViewById(R.id.txt_realPay);
			this.btnRStatus = (Button) view.findViewById(R.id.btn_RStatus);
			this.btnLStatus = (Button) view.findViewById(R.id.btn_LStatus);
			this.storeName = (TextView) view.findViewById(R.id.txt_storeName);
			this.txtProductNum = (TextView) view
					.findViewById(R.id.txt_productNum);
			this.txtServiceNum = (TextView) view
					.findViewById(R.id.txt_serviceNum);
			this.txtOrderType = (TextView) view.findViewById(R.id.txt_orderType);
			this.layoutOrderInfo = (LinearLayout) view.findViewById(R.id.layout_orderInfo);
		}
	}

	// 订单按钮点击
	private class MyOnclick implements View.OnClickListener {
		// 操作类型
		private int index;
		// 订单信息
		private MaintainOrder maintainOrder;

		public MyOnclick(int index, MaintainOrder maintainOrder) {
			super();
			this.index = index;
			this.maintainOrder = maintainOrder;
		}

		/**
		 * Acts on the action code chosen in getView for this button and on the order captured when
		 * the row was bound.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (index) {
			// 立即付款
			case SUBMITORDER:
				intent.setClass(context, PayWayActivity.class);
				// Recorded as the current order so that a later SUBMITORDER reply can update and
				// forward it.
				order = maintainOrder;
				intent.putExtra("maintainOrder", maintainOrder);
				context.startActivity(intent);
				break;
			case 1:
				CompliteOrderTask task = new CompliteOrderTask(context, true,
						handler);
				HashMap<String, String> mapdata = new HashMap<String, String>();
				order = maintainOrder;
				// The id goes into the string map by concatenating with an empty string.
				mapdata.put("orderId", maintainOrder.getOrderId() + "");
				task.execute(mapdata);
				break;
			case 2:
				// 跳转到评价页面
				intent.setClass(context, EvalActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("mainOrder", maintainOrder);
				context.startActivity(intent);
				// The hosting activity is closed after the new screen starts, so returning does
				// not come back to this list.
				context.finish();
				break;
			case 3:
				// 取消订单
				order = maintainOrder;
				// 开启对话框
				tranDialog = new TranDialog(context);
				// "取消" uses code 0, which only dismisses; "确认" uses code 2, which sends the cancel
				// request for the order set just above.
				tranDialog.setTitle("系统提示");
	            tranDialog.setMessage("是否确认取消订单");
	            tranDialog.setButton("取消", new DialogClick(0));
	            tranDialog.setButton2("确认", new DialogClick(2));
	            tranDialog.setCanceledOnTouchOutside(false);
	    		tranDialog.setCancelable(false);
	            tranDialog.show();
				break;
			case 4:
				// 跳转到申请退货页面
				intent.setClass(context, ReturnOrderActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("mainOrder", maintainOrder);
				context.startActivity(intent);
				context.finish();
				break;
			}
		}
	}

	/**
	 * Dispatches first on msg.what, then on the bundle's int "code": 0 means the request failed,
	 * and 1 means "data" holds the JSON reply text. A reply counts as successful only when
	 * head.rspCode is the string "0".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case SUBMITORDER: {
				switch (bundle.getInt("code")) {
				case 0:
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("订单提交失败。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();
					break;
				case 1: {
					Log.i("sjy", "提交订单返回的结果：" + bundle.getString("data"));
					String result = bundle.getString("data");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String rspCode = jsonObject.getJSONObject("head")
								.getString("rspCode");
						if ("0".equals(rspCode)) {
							// Only the first element of the body array is read, for the order
							// number and consumer code.
							JSONObject orderJson = jsonObject
									.optJSONArray("body").optJSONObject(0);
							order.setOrderNo(orderJson
									.optString("orderNo"));
							Consumer consumer = new Consumer();
							consumer.setConsumerCode(orderJson
									.optString("consumerCode"));
							order.setConsumer(consumer);
							Intent intent = new Intent(context,
									PayWayActivity.class);
							intent.putExtra("maintainOrder", order);
							// 跳转到支付方式
							context.startActivity(intent);
							// Plays a slide-in-from-right animation for the payment screen.
							context.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
							// 结束当前页面
							context.finish();
						} else {
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("订单提交失败。");
							tranAlert.setButton("确定", new DialogClick(0));
							tranAlert.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("订单提交失败。");
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					}
				}
					break;
				}
			}
				break;
			case QUEREN_ORDER: {
				switch (bundle.getInt("code")) {
				case 0:
					tranAlert = new TranAlert(context);
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("消费码未验证消费，不能完成订单！");
					tranAlert.setButton("确定", new DialogClick(1));
					tranAlert.show();

					break;
				case 1: {
					String result = bundle.getString("data");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String rspCode = jsonObject.getJSONObject("head")
								.getString("rspCode");
						// 如果返回码为0，表示成功
						if ("0".equals(rspCode)) {
							// A successful reply does not change the order yet; it asks the user
							// to confirm, and DialogClick code 3 then updates the row.
							tranDialog = new TranDialog(context);
				            tranDialog.setTitle("系统提示");
				            tranDialog.setMessage("是否确认完成");
				            tranDialog.setButton("取消", new DialogClick(0));
				            tranDialog.setButton2("确认", new DialogClick(3));
				            tranDialog.setCanceledOnTouchOutside(false);
				    		tranDialog.setCancelable(false);
				            tranDialog.show();
						} else {
							tranAlert = new TranAlert(context);
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("消费码未验证消费，不能完成订单！");
							tranAlert.setButton("确定", new DialogClick(1));
							tranAlert.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tranAlert = new TranAlert(context);
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("消费码未验证消费，不能完成订单！");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}
				}
					break;
				}
			}
				break;
			case CANCEL_ORDER: {
				switch (bundle.getInt("code")) {
				case 0:
					Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT).show();
					break;
				case 1: {
					String result = bundle.getString("data");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String rspCode = jsonObject.getJSONObject("head")
								.getString("rspCode");
						// 如果返回码为0，表示成功
						if ("0".equals(rspCode)) {
							Toast.makeText(context, "订单取消成功",
									Toast.LENGTH_SHORT).show();
							// Every entry whose id matches the current order is removed from the
							// list before the refresh.
							for (int i = 0; i < dataList
									.size(); i++) {
								if (dataList.get(i)
										.getOrderId() == order
										.getOrderId()) {
									dataList.remove(i);
								}
							}
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "订单取消失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "订单取消失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
					break;
				}
			}
				break;
			}
		};
	};
	/**
	 * One dialog field serves both the cancel and the completion confirmations; DialogClick code 0
	 * dismisses whichever dialog was assigned last.
	 */
	private TranDialog tranDialog;

    /**
     * Codes: 0 dismisses the dialog, 1 dismisses the alert, 2 sends the cancel request, and 3
     * marks the current order as completed in the local list.
     */
    private class DialogClick implements View.OnClickListener {
    	private int sum;

		public DialogClick(int sum) {
			super();
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranDialog.dismiss();
				break;
			case 1:
				tranAlert.dismiss();
				break;
			case 2:
				// 提交订单取消请求
				CancelOrderTask task = new CancelOrderTask(context,
						handler, true);
				HashMap<String, String> map = new HashMap<String, String>();
				// Reads the order chosen when the cancel button was pressed; the reply comes back
				// to the same handler.
				map.put("orderNo", order.getOrderNo());
				map.put("orderId", order.getOrderId() + "");
				task.execute(map);
				// Dismissed right after the task starts; the result is shown later as a toast by
				// the CANCEL_ORDER branch.
				tranDialog.dismiss();
				break;
			case 3:
				// Example: an order with status "2" shows "确认完成". After a successful completion
				// reply and a confirm, its status becomes "3", and the redraw shows "等待评价" with a
				// "服务评价" button.
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).getOrderId() == order
							.getOrderId()) {
						dataList.get(i).setStatus("3");
					}
				}
				notifyDataSetChanged();
				tranDialog.dismiss();
				break;
			default:
				break;
			}
		}
    }
}
