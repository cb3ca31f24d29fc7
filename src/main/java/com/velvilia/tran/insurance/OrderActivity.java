/*
 * Hosts the order payment screen. On creation it takes the nested "bundle" extra from the
 * launching intent, passes it to a new OrderPay fragment as its arguments, and swaps that fragment
 * into the content container. A back press first pops any fragments pushed later, and finishes the
 * activity only when nothing is left to pop.
 */
package com.velvilia.tran.insurance;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.velvilia.tran.R;
import com.velvilia.tran.insurance.fragment.OrderPay;

public class OrderActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        Bundle bundle = getIntent().getExtras().getBundle("bundle");
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        OrderPay orderPay = new OrderPay();
        orderPay.setArguments(bundle);
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        // The first fragment is not added to the back stack, so popping can never return to an
        // empty container; an empty stack ends the activity instead.
        ft.replace(R.id.contentView, orderPay, "OrderPay");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }


}
