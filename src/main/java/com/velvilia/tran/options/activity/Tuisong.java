/*
 * Shows a static settings screen: it inflates its layout, sets a font loaded from assets on the
 * title text, and closes itself with a custom animation when the back image is tapped.
 */
package com.velvilia.tran.options.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;

public class Tuisong extends Activity implements Constants {

	Button btnflagSaveButton;
	EditText txtFlag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_tuisong);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		TextView tv = (TextView) findViewById(R.id.topTextView);
		tv.setTypeface(typeface);
		ImageView backhead = (ImageView) findViewById(R.id.backhead);
		backhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tuisong.this.finish();
				// Called right after finish() so that the in/out animation pair replaces the
				// default exit transition.
				Tuisong.this
						.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
	}
}
