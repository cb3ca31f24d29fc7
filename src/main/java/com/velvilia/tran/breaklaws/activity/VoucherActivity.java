/*
 * Shows a penalty notice for one traffic violation record, which arrives in the launching intent
 * as a Parcelable Surveil, and lets the user go on to the violation list. The activity adds one
 * fragment on first creation. Once attached, the fragment reads the record from the activity's
 * intent, fills the notice's text views and builds two HTML-styled paragraphs from its fields. A
 * button click updates the stored record through BreakLawService, backed by a BreakLawsDao, and
 * starts BreakLawsActivity. The back key goes to BlackService instead of the default handling.
 */
package com.velvilia.tran.breaklaws.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherActivity extends ActionBarActivity implements Constants {

    public static final String TAG = "VoucherActivity";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the framework's default back action, which
        // would finish this activity, does not run. Every other key goes to the superclass.
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BlackService black = new BlackService(VoucherActivity.this);
            black.blackMain();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        // After a configuration change the fragment manager restores the fragment by itself.
        // Adding it again without this check would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing added leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 根据序号删除图片数据
     */
    private void deletePicsByXH(String xh) {
        // Deletes the three photos kept for one serial number: xh "12" removes photoview/12_0.jpg,
        // 12_1.jpg and 12_2.jpg under external storage. File.delete signals failure only through
        // its boolean result, which is ignored here, so missing files are skipped without error.
        String sdPath = Environment.getExternalStorageDirectory()
                .toString();
        File path0 = new File(sdPath + "/photoview/" + xh + "_0.jpg");
        File path1 = new File(sdPath + "/photoview/" + xh + "_1.jpg");
        File path2 = new File(sdPath + "/photoview/" + xh + "_2.jpg");

        path0.delete();
        path1.delete();
        path2.delete();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The framework needs a public no-argument constructor to re-create the fragment when the
         * activity is rebuilt.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_voucher, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Views are found through the activity rather than the fragment's own view. This works because the
            // fragment's view is attached by the time onActivityCreated runs.
            super.onActivityCreated(savedInstanceState);
            /* 设置使用字体 */
            Typeface typeface = Typeface.createFromAsset(
                    getActivity().getAssets(), "fonts/RTW.OTF");
            // The custom font is loaded from the app's assets each time the fragment is attached
            // and is applied only to the top title view.
            TextView tv = (TextView) getActivity().findViewById(R.id.topTextView);
            tv.setTypeface(typeface);
            Intent intent = getActivity().getIntent();
            // The extra may be absent, which gives null. Both the click handler and the field
            // filling below check for this, so the screen then shows the layout as inflated.
            final Surveil surveil = intent.getParcelableExtra("surveil");
            Button button = (Button) getActivity().findViewById(
                    R.id.imageUserBut);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a record is present, a click shows the toast, updates the record by
                    // hphm and hpzl, and opens BreakLawsActivity with hphm, hpzl and username.
                    if (surveil == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "此条违法处理完成，请等20分钟后再缴款", Toast.LENGTH_LONG).show();
                    // A new DAO is built on each click with the table name and this activity as
                    // context, then handed to the service that runs the update.
                    BreakLawsDao dao = new BreakLawsDao("jdcwf_recorder", getActivity());
                    BreakLawService breakLawService = new BreakLawService(dao);
                    breakLawService.updateBreakLaws(surveil.hphm, surveil.hpzl);
                    Intent intent = new Intent(getActivity(),
                            BreakLawsActivity.class);
                    intent.putExtra("hphm", surveil.hphm);
                    intent.putExtra("hpzl", surveil.hpzl);
                    intent.putExtra("username", surveil.username);
                    getActivity().startActivity(intent);
                }
            });
            TextView jgmc = (TextView) getActivity().findViewById(R.id.jgmc_voucher);
            TextView jdsbh = (TextView) getActivity().findViewById(R.id.jdsbh_voucher);
            TextView dsr = (TextView) getActivity().findViewById(R.id.dsr_voucher);
            TextView dabh = (TextView) getActivity().findViewById(R.id.dabh_voucher);
            TextView sfzmhm = (TextView) getActivity().findViewById(R.id.sfzmhm_voucher);
            TextView zjcx = (TextView) getActivity().findViewById(R.id.zjcx_voucher);
            TextView lxfs = (TextView) getActivity().findViewById(R.id.lxfs_voucher);
            TextView hphm = (TextView) getActivity().findViewById(R.id.hphm_voucher);
            TextView syxz = (TextView) getActivity().findViewById(R.id.hpzl_voucher);
            TextView wfnr = (TextView) getActivity().findViewById(R.id.wfnr_voucher);
            TextView bzxx = (TextView) getActivity().findViewById(R.id.bzxx_voucher);

            if (surveil != null) {
                // A null or empty jdsbh shows a dialog whose button finishes the activity. There
                // is no return, so the remaining fields are still filled behind the dialog.
                if (surveil.jdsbh == null || "".equals(surveil.jdsbh)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示信息");
                    builder.setMessage("抱歉，处理超时！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    builder.create().show();
                }
                // cljgmc is also written into the closing paragraph below as the issuing office
                // line.
                jgmc.setText(surveil.cljgmc);
                jdsbh.setText(surveil.jdsbh);
                dsr.setText(surveil.dsr);
                // dabh is set only when it is non-empty; otherwise the view keeps whatever text
                // the layout gave it.
                if(surveil.dabh != null && !"".equals(surveil.dabh)){
                    dabh.setText(surveil.dabh);
                }

                sfzmhm.setText(surveil.sfzmhm);
                zjcx.setText(surveil.zjcx);
                lxfs.setText(surveil.dsrdz);
                hphm.setText(surveil.hphm);
                syxz.setText(surveil.cllx);

                // Today's date, formatted as four-digit year, month and day joined by hyphens. It
                // is printed as the issuing date near the end of the second paragraph, not the
                // violation time, which comes from wfsj.
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String str = formatDate.format(curDate);

                StringBuffer wfnr_str = new StringBuffer();
                // Html.fromHtml collapses leading spaces, so runs of &nbsp; give the indent.
                // Values are concatenated as they are, so a null field appears as the text null.
                wfnr_str.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您处罚的机动车<u><font color='red'>" + surveil.hphm + surveil.cllx + "</font></u>,")
                        .append("于<u><font color='red'>" + surveil.wfsj + "在</font></u>")
                        .append("<u><font color='red'>" + surveil.wfdz + "</font></u>")
                        .append("处实施了<u><font color='red'>" + surveil.wfms + "</font></u>违法行为(代码<u><font color='red'>" + surveil.wfxw + "</font></u>),")
                        .append("违反了<u><font color='red'>" + surveil.wfgd + "</font></u>规定,根据<u><font color='red'>" + surveil.fltw + "</font></u>,决定处以")
                        .append("<u><font color='red'>" + surveil.fkje + "</font></u>元");
                // Html.fromHtml turns the u and font color tags into underline and colour spans,
                // so each record value stands out in red within the fixed wording.
                wfnr.setText(Html.fromHtml(wfnr_str.toString()));

                StringBuffer bzxx_str = new StringBuffer();
                // This paragraph holds the payment instructions, the two bodies fyjg and ssjg for
                // review and suit, the issuing office name and today's date. Line breaks come from
                // the br tags; the \n characters and leading spaces inside the string collapse as
                // ordinary whitespace.
                bzxx_str.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;持本决定书在十五日内到").append("<font color='red'>工商银行、农业银行、农村信用社</font>各营业网点银行缴纳罚款。逾期不交纳的，每日按罚款数额的3%加处罚款。")
                        .append("<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如不服本决定，可以在收到本决定书之日起60日内向 <u>").append(surveil.fyjg).append("</u>申请行政复议；或者在3个月内向<u >").append(surveil.ssjg).append("</u>提起诉讼。\n")
                        .append("        </div>\n")
                        .append("        <br/>\n")
                        .append("        <br/>\n")
                        .append("        <div>处罚地点：</div>\n")
                        .append("        <div>交通警察：<span id=\"jbr1\"></span></div>\n")
                        .append("        <div>").append(surveil.cljgmc).append("</div>\n")
                        .append("        <div>").append(str).append("</div>\n")
                        .append("        <div>被处罚人签名：<u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u><span></span><div style=\"text-align: right;\">&nbsp;&nbsp;&nbsp;&nbsp;年&nbsp;&nbsp;&nbsp;&nbsp;月&nbsp;&nbsp;&nbsp;&nbsp;日</div></div>\n")
                        .append("        <div>备注：<u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u></div>");

                // The same HTML conversion as the violation paragraph, applied to the remarks
                // view.
                bzxx.setText(Html.fromHtml(bzxx_str.toString()));
            }
        }
    }

}
