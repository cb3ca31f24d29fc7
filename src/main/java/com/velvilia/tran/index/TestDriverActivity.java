/*
 * Shows a static test-drive screen whose only wired control is the back button, which closes the
 * activity with a zoom exit animation.
 */
package com.velvilia.tran.index;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.velvilia.tran.R;

public class TestDriverActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageButton imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdriver);
		imgBack = (ImageButton) findViewById(R.id.ib_back);
		
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen, because onClick does not check which view was pressed; only
		// the back button is registered.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

}
