/*
 * Shows the photos for one violation record passed in the intent. It looks up locally known photos
 * by plate and sequence number. If any are found, it fills a ViewPager and a thumbnail strip, kept
 * in step by PageChange; if none are found, it starts PhotoTask. The submit button gets a
 * CarbleakOnclick handler only when the record's status equals one fixed string; otherwise it is
 * greyed and has no listener.
 */
package com.velvilia.tran.vehiclebreak;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.model.BreakphotoService;
import com.velvilia.tran.controls.HorizontalListView;
import com.velvilia.tran.entity.Breakphoto;
import com.velvilia.tran.index.adapter.MainpagerAdapter;
import com.velvilia.tran.index.adapter.PageChange;
import com.velvilia.tran.index.adapter.PagegropAdapter;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.service.CarbleakOnclick;
import com.velvilia.tran.vehiclebreak.service.InitBreakphoto;
import com.velvilia.tran.vehiclebreak.task.PhotoTask;

import java.util.List;

/**
 * 车辆违章图片界面
 *
 */
public class BreakphotoActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	private MainpagerAdapter pagerAdapter;
	private PagegropAdapter gropAdapter;
	private HorizontalListView hListView;
	private View blackBut;
	private BreakphotoService service;
	private InitBreakphoto initBreakphoto;
	private Vehiclebreak vehiclebreak;
	private TextView photoSum;
	private Button submitBut;
	private CarbreakParam carbreakParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break_photo);
		initialize();

		// initialize must run first, because service and vehiclebreak are set there.
		List<Breakphoto> photoList = service.findPhotos(vehiclebreak.getHphm(), vehiclebreak.getXh());
		if (photoList != null && photoList.size() > 0) {
			List<View> viewList = initBreakphoto.getViewList(photoList);
			pagerAdapter = new MainpagerAdapter(this, viewList);
			viewPager.setAdapter(pagerAdapter);

			// 加载底部小图片
			gropAdapter = new PagegropAdapter(this);
			// The thumbnail count must match the page count, since PageChange uses the adapter to
			// mark the current page.
			gropAdapter.setSize(viewList.size());
			viewPager.setOnPageChangeListener(new PageChange(gropAdapter));
			setGropViewWidth();

			// With a single photo the strip is hidden. For example, 1 view gives GONE and 2 or
			// more give VISIBLE.
			if (viewList.size() < 2) {
				hListView.setVisibility(View.GONE);
			} else {
				hListView.setVisibility(View.VISIBLE);
			}

			photoSum.setText(photoList.size()+"");
		} else {
			// In this branch no adapter is set here, and the photo count text is not updated here.
			PhotoTask task = new PhotoTask(this, vehiclebreak);
			task.execute();
		}

		blackBut.setOnClickListener(this);

		if ("\u672a\u786e\u8ba4".equals(vehiclebreak.getWzzt())) {
			submitBut.setBackgroundResource(R.drawable.green_corners_button);
			carbreakParam.setActivity(this);
			carbreakParam.setVehiclebreak(vehiclebreak);
			carbreakParam.setClickSum(3);
			submitBut.setOnClickListener(new CarbleakOnclick(carbreakParam));
		} else {
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			// Passing null removes any earlier listener, so taps on the grey button do nothing.
			submitBut.setOnClickListener(null);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initialize() {
		// The record is taken from the intent extra under the key "vehiclebreak" and cast to
		// Vehiclebreak.
		vehiclebreak = (Vehiclebreak) getIntent().getExtras().get("vehiclebreak");
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		hListView = (HorizontalListView) findViewById(R.id.gropList);
		service = new BreakphotoService(this);
		initBreakphoto = new InitBreakphoto(this);
		blackBut = findViewById(R.id.blackBut);
		photoSum = (TextView) findViewById(R.id.photoSum);
		submitBut = (Button) findViewById(R.id.submitBut);
		carbreakParam = new CarbreakParam();
	}

	/**
	 * 设置Grop的宽度
	 */
	private void setGropViewWidth() {
		// The strip is sized to the total width of its thumbnails. Each item is measured with an
		// UNSPECIFIED spec and the widths are added up; for example, 3 items of 60px give a 180px
		// strip.
		int totalWidth = 0;
		int adaptCount = gropAdapter.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View itemView = gropAdapter.getView(i, null, hListView);
			itemView.measure(0, 0);
			totalWidth += itemView.getMeasuredWidth();
		}

		ViewGroup.LayoutParams params = hListView.getLayoutParams();
		params.width = totalWidth;

		hListView.setLayoutParams(params);
		// The adapter is attached only after the width has been set.
		hListView.setAdapter(gropAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.blackBut: // 点击返回
			finish();
			break;
		}
	}

}
