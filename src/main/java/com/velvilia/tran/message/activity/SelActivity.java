/*
 * Filter screen that shows up to two car plates from the "carstr" extra and three time rows.
 * Tapping a row toggles its check mark and updates s_car, a comma-joined plate list, or s_time,
 * the label of the one chosen time row. The finish button starts the activity named by the "from"
 * extra with s_car and s_time as extras, and the back button starts it with no extras. Both then
 * close this screen.
 */
package com.velvilia.tran.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;

public class SelActivity extends Activity implements Constants {
	private String[] cars;
	private String[] cars_s;
	private Button s_finish;
	private TextView sel_car1;
	private ImageView sel_car1_img;
	private TextView sel_car2;
	private ImageView sel_car2_img;
	private LinearLayout sel_car1_lay;
	private LinearLayout sel_car2_lay;
	private LinearLayout sel_cars;
	private LinearLayout sel_time1;
	private ImageView sel_time1_img;
	private LinearLayout sel_time2;
	private ImageView sel_time2_img;
	private LinearLayout sel_time3;
	private ImageView sel_time3_img;
	private String from;
	private String s_time = "";
	private String s_car = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_sel);
		Bundle bundle = getIntent().getExtras();
		s_finish = (Button) findViewById(R.id.s_finish);
		sel_car1= (TextView) findViewById(R.id.sel_car1);
		sel_car2= (TextView) findViewById(R.id.sel_car2);
		sel_car1_lay= (LinearLayout) findViewById(R.id.sel_car1_lay);
		sel_car2_lay= (LinearLayout) findViewById(R.id.sel_car2_lay);
		sel_cars= (LinearLayout) findViewById(R.id.sel_cars);
		sel_time1= (LinearLayout) findViewById(R.id.sel_time1);
		sel_time2= (LinearLayout) findViewById(R.id.sel_time2);
		sel_time3= (LinearLayout) findViewById(R.id.sel_time3);
		sel_car1_img= (ImageView) findViewById(R.id.sel_car1_img);
		sel_car2_img= (ImageView) findViewById(R.id.sel_car2_img);
		sel_time1_img= (ImageView) findViewById(R.id.sel_time1_img);
		sel_time2_img= (ImageView) findViewById(R.id.sel_time2_img);
		sel_time3_img= (ImageView) findViewById(R.id.sel_time3_img);
		// With no extras the screen closes and returns before any listener is set.
		if(bundle==null){
			Toast.makeText(this, "暂无记录，无法筛选", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String carstr = bundle.getString("carstr");
		from = bundle.getString("from");
		// A missing or empty carstr hides the whole car section; PayInfoActivity always sends it
		// empty.
		if(carstr==null||"".equals(carstr)){
			sel_cars.setVisibility(View.GONE);
		}else{
			cars = carstr.split(",");
			// Only counts of one or two change the labels; any other count leaves the layout's own
			// text and visibility.
			if(cars.length==1){
				sel_car1.setText(cars[0]);
				sel_car2_lay.setVisibility(View.GONE);
			}
			if(cars.length==2){
				sel_car1.setText(cars[0]);
				sel_car2.setText(cars[1]);
				sel_car2_lay.setVisibility(View.VISIBLE);
			}
		}	
		s_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A "from" value other than the two names starts nothing; the screen just
				// finishes.
				if(from.equals("DealInfoActivity")){
					final Intent intent = new Intent(SelActivity.this, DealInfoActivity.class);
					// s_car is built with a leading comma, e.g. ",A,B"; substring(1) gives "A,B",
					// and the length check leaves "" alone.
					if(s_car.length()>1){
					   s_car = s_car.substring(1, s_car.length());
					}
					intent.putExtra("s_time", s_time);
	        	    intent.putExtra("s_car", s_car);
	        		startActivity(intent);
				}
				 else if(from.equals("PayInfoActivity")){	
					final Intent intent = new Intent(SelActivity.this, PayInfoActivity.class);
					if(s_car.length()>1){
						   s_car = s_car.substring(1, s_car.length());
					}
					intent.putExtra("s_car", s_car);
					intent.putExtra("s_time",s_time);
	        		startActivity(intent);
	        		}
				 finish();
				
			}
		});
		ImageView back = (ImageView)findViewById(R.id.backhead);
		back.setOnClickListener(new View.OnClickListener() {		//返回
			@Override
			public void onClick(View v) {
				if(from.equals("DealInfoActivity")){
					final Intent intent = new Intent(SelActivity.this, DealInfoActivity.class);
	        		startActivity(intent);
				}
				if(from.equals("PayInfoActivity")){
					final Intent intent = new Intent(SelActivity.this, PayInfoActivity.class);
	        		startActivity(intent);
				}
				finish();
			}
		});

	}
	public void saveSel(){
		SharedPreferences.Editor sharedata = getApplicationContext().getSharedPreferences(SelActivity.class.getName(), Context.MODE_APPEND).edit();
		StringBuffer filterstr = new StringBuffer();
			sharedata.commit();
		}
	/**
	 * Finds sel_lay inside the tapped view; child 0 holds the plate text and child 1 the check
	 * mark, whose visibility records whether the plate is chosen. Removing A from ",A,B" first
	 * gives ",A,B,", then ",B," after the replace, then ",B" after the trailing comma is cut.
	 */
	public void changeImgcar(View view){
		LinearLayout lay = (LinearLayout) view.findViewById(R.id.sel_lay);
		TextView textView = (TextView) lay.getChildAt(0);
		LinearLayout imglay = (LinearLayout) lay.getChildAt(1);
		String car = textView.getText().toString();
		if(imglay.isShown()){
			imglay.setVisibility(View.GONE);
			s_car = (s_car + ",").replace("," + car + ",", ",").replaceAll(",$", "");
		}
		else {
			imglay.setVisibility(View.VISIBLE);
			s_car = s_car +","+car;

		}
		// Collapses any doubled comma left by the steps above.
		s_car = s_car.replace(",,", ",");
	}
		/**
		 * Single choice: the first image child of the tapped row's second child shows whether the
		 * row is chosen. Tapping the chosen row clears every mark and sets s_time to ""; tapping
		 * another row clears every mark, then marks only that row and takes its label.
		 */
		public void changeImgtime(View view){

			LinearLayout lay = (LinearLayout) view;
			TextView textView = (TextView) lay.getChildAt(0);
			String time = textView.getText().toString();
			LinearLayout imglay = (LinearLayout) lay.getChildAt(1);
		if(imglay.getChildAt(0).isShown()){
			sel_time1_img.setVisibility(View.GONE);
			sel_time2_img.setVisibility(View.GONE);
			sel_time3_img.setVisibility(View.GONE);
			s_time = "";
		}
		else
		{
			sel_time1_img.setVisibility(View.GONE);
			sel_time2_img.setVisibility(View.GONE);
			sel_time3_img.setVisibility(View.GONE);
			imglay.getChildAt(0).setVisibility(View.VISIBLE);
			s_time = time;
		}	
		}


}
