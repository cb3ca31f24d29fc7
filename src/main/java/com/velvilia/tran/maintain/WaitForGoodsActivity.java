/*
 * Shows an order that is waiting for goods. It inflates the layout, looks up the order, store and
 * payment views, binds a product list to an adapter and closes on the back button.
 */
package com.velvilia.tran.maintain;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.adapter.WaitforGoodsAdapter;
import com.velvilia.tran.maintain.model.Parts;

import java.util.ArrayList;

public class WaitForGoodsActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageButton btnBack;

	private TextView txt_orderCode;
	private TextView txtServceType;
	private TextView txtPsSite;

	private SmartImageView imgPackagePic;
	private TextView txtStoreName;
	private TextView txtStoreTel;
	private NoScrollListview listProduct;
	private TextView cosumCode;
	private ImageView imgEwm;
	private TextView orderCode;
	private TextView txtOrderTime;
	private TextView txtPayWay;
	private TextView txtPsWay;
	private TextView txt_fwPay;

	/**
	 * Backing list for goodsAdapter. It is created in onCreate and nothing in this class adds to
	 * it, so the product list starts empty.
	 */
	private ArrayList<Parts> dataList ;
	private WaitforGoodsAdapter goodsAdapter;

	/**
	 * Must run after setContentView, because findViewById searches the layout inflated there. An
	 * id missing from that layout leaves its field null.
	 */
	private void assignViews() {

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		txt_orderCode = (TextView) findViewById(R.id.txt_orderCode);
		txtServceType = (TextView) findViewById(R.id.txt_serviceType);
		
		txtPsSite = (TextView) findViewById(R.id.txt_psSite);
		imgPackagePic = (SmartImageView) findViewById(R.id.img_packagePic);
		
		txtStoreName = (TextView) findViewById(R.id.txt_storeName);
		txtStoreTel = (TextView) findViewById(R.id.txt_storeTel);
		listProduct = (NoScrollListview) findViewById(R.id.list_product);
		
		cosumCode = (TextView) findViewById(R.id.txt_cosumCode);
		imgEwm = (ImageView) findViewById(R.id.img_ewm);
		orderCode = (TextView) findViewById(R.id.orderCode);
		
		txtOrderTime = (TextView) findViewById(R.id.txt_orderTime);
		txtPayWay = (TextView) findViewById(R.id.txt_payWay);
		txtPsWay = (TextView) findViewById(R.id.txt_psWay);
		txt_fwPay = (TextView)findViewById(R.id.txt_fwPay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitforgoods);

		assignViews();
		
		btnBack.setOnClickListener(this);
		
		// The list is created before the adapter so the adapter never receives a null list.
		dataList = new ArrayList<Parts>();
		goodsAdapter = new WaitforGoodsAdapter(dataList, this);
		listProduct.setAdapter(goodsAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back just finishes, without the zoom transition the store detail screen uses.
			finish();
			break;
		}
	}

}
