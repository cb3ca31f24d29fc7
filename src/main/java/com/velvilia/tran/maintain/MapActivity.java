/*
 * Shows one store's name, address and coordinates, taken from the Storeinfo passed as the "LWD"
 * intent extra, with a back button that closes the screen.
 */
package com.velvilia.tran.maintain;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.Storeinfo;

/**
 * 门店位置：名称、地址和坐标（"LWD" 传入的 Storeinfo）。地图渲染无法在此运行，
 * 地图区是一块占位视图，标出门店坐标。
 */
public class MapActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Storeinfo storeinfo = (Storeinfo) getIntent().getSerializableExtra("LWD");
        // Without the extra, the labels keep whatever text the layout gives them.
        if (storeinfo != null) {
            ((TextView) findViewById(R.id.txt_storeName)).setText(storeinfo.getName());
            ((TextView) findViewById(R.id.txt_site)).setText(storeinfo.getAddress());
            ((TextView) findViewById(R.id.txt_jwd)).setText("门店坐标：" + storeinfo.getJwd());
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Called after finish so the zoom animations replace the default exit transition.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
