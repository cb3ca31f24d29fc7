/*
 * Lists parts in rows that slide sideways to reveal edit and delete controls. The sliding content
 * holds a picture, names and quality, while the row holds price, quantity and plus/minus buttons.
 * Every button click becomes a Message sent to the Handler given to the constructor, and the
 * adapter itself changes no quantities or prices. Each part stores whether its slider is open, and
 * getView uses that flag to close sliders and pick the arrow image, so the open state follows the
 * item rather than the recycled view.
 */
package com.velvilia.tran.maintain.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.viewcontrol.SliderView;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SlideAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private Handler handler;

    // 定义一个滑动菜单的适配器
    public SlideAdapter(FragmentActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return partsList.size();
    }

    @Override
    public Object getItem(int position) {
        return partsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 是否可以点击整条项目
    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes whole rows unclickable, which leaves the
        // buttons and the slider as the only touch targets.
        return false;
    }

    /**
     * Both holders are fields reassigned in each getView, so they always point at the holders of
     * the row bound last.
     */
    private MenuHolder menuHolder;
    private InfoHolder infoHolder;
    private List<Parts> partsList = new ArrayList<Parts>();

   /**
    * Stores the given list and redraws. The list starts empty, so getCount is 0 before this is
    * called.
    */
   public void setDataList(List<Parts> partsList){
        this.partsList = partsList;
       notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Parts parts = partsList.get(position);
        // A new row inflates two layouts: parts_list_item, the outer row holding the SliderView
        // and the menu controls, and item_sliderservice, the info view set as the slider's
        // content. The InfoHolder is kept in the slider's tag and the MenuHolder in the row's tag,
        // so a recycled row gets both back from tags.
        if (convertView == null) {
            // 加载布局
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.parts_list_item, null);
            menuHolder = new MenuHolder(convertView);

            View infoView = LayoutInflater.from(activity).inflate(
                    R.layout.item_sliderservice, null);
            infoHolder = new InfoHolder(infoView);

            menuHolder.sliderView.setTag(infoHolder);

            menuHolder.sliderView.setContentView(infoView);
            convertView.setTag(menuHolder);
        } else {
            menuHolder = (MenuHolder) convertView.getTag();

            infoHolder = (InfoHolder) menuHolder.sliderView.getTag();
        }

        infoHolder.picture.setImageUrl(parts.getPictureURL());
        infoHolder.partsName.setText(parts.getGroupname());
        infoHolder.introduce.setText(parts.getPartsName());
        if(StringUtil.isNotEmpty(parts.getQuality()) && !"null".equals(parts.getQuality())){
            infoHolder.quality.setText(parts.getQuality());
            infoHolder.quality.setVisibility(View.VISIBLE);
        }else{
            infoHolder.quality.setVisibility(View.GONE);
        }

        // The price shows with two decimals and no currency sign, so 45 shows as 45.00. The
        // quantity is written to both componentNum and sum.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        menuHolder.price.setText(decimalFormat.format(parts.getMerPrice()));
        menuHolder.componentNum.setText(""+parts.getComponentNum());
        menuHolder.sum.setText(""+parts.getComponentNum());

        // The listeners are replaced on every bind, so each carries the current position rather
        // than the one the recycled view had before.
        menuHolder.jia.setOnClickListener(new OnClick(position));
        menuHolder.jian.setOnClickListener(new OnClick(position));
        menuHolder.delBut.setOnClickListener(new OnClick(position));
        menuHolder.editBut.setOnClickListener(new OnClick(position));

        // A bind closes the slider unless the item is stored as open, so a recycled row never opens already slid.
        if (!partsList.get(position).isOpen()) {
            menuHolder.sliderView.shrink();//初始化
        }

        // Opening or closing a slider writes the new state into its part and redraws the list.
        // This rebinds the rows, so the arrow image and the shrink step above match the stored
        // state.
        menuHolder.sliderView.setOnScrollItemListener(new SliderView.OnScrollItemListener() {
            @Override
            public void onScrolled(SliderView view, boolean isOpen) {
                partsList.get(position).setIsOpen(isOpen);
                notifyDataSetChanged();
            }
        });

        // slider2 marks an open row and slider1 a closed one.
        if (partsList.get(position).isOpen()) {
            infoHolder.imgJianTou.setImageResource(R.drawable.slider2);
        } else {
            infoHolder.imgJianTou.setImageResource(R.drawable.slider1);
        }
        return convertView;
    }

    /**
     * Holds the row index fixed at bind time. One class serves all four buttons and tells them
     * apart by view id.
     */
    private class OnClick implements View.OnClickListener {
        private int index;

        public OnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Every click sends a new Message with what = EDITPRICE and the row index. "action" is 1
            // for editBut, 0 for delBut, 4 for sliderView, 2 for jia and 3 for jian. Any other view
            // id sends the message without an "action" key.
            Message message = new Message();
            message.what = MaintainBusiness.EDITPRICE;
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            switch (view.getId()) {
                case R.id.editBut:
                    bundle.putInt("action", 1);
                    break;
                case R.id.delBut:
                    bundle.putInt("action", 0);
                    break;
                case R.id.sliderView:
                    bundle.putInt("action", 4);
                    break;
                case R.id.jia :
                    bundle.putInt("action", 2);
                    break;
                case R.id.jian:
                    bundle.putInt("action", 3);
                    break;
            }
            message.setData(bundle);
            // sendMessage queues the message on the Handler's looper, so handling runs after this
            // click returns.
            handler.sendMessage(message);
        }

    }

    /**
     * Looked up once per inflated row. The sliderView, the two menu buttons and the price and
     * quantity views all come from parts_list_item.
     */
    private static class MenuHolder {
        private SliderView sliderView;
        private View delBut, editBut;
        private TextView componentNum,price,jian,jia,sum;

        public MenuHolder(View view) {
            sliderView = (SliderView) view.findViewById(R.id.sliderView);
            delBut = view.findViewById(R.id.delBut);
            editBut = view.findViewById(R.id.editBut);
            jia = (TextView) view.findViewById(R.id.jia);
            jian = (TextView) view.findViewById(R.id.jian);
            componentNum = (TextView) view.findViewById(R.id.componentNum);
            price = (TextView) view.findViewById(R.id.price);
            sum = (TextView) view.findViewById(R.id.sum);
        }
    }

    /**
     * Views of the slider's content, found in item_sliderservice. img_jiantou is the arrow whose
     * image shows the open state.
     */
    private static class InfoHolder {
        private SmartImageView picture;
        private TextView partsName,quality;
        private TextView introduce;
        private final ImageView imgJianTou;


        public InfoHolder(View view) {
            picture = (SmartImageView) view.findViewById(R.id.picture);
            partsName = (TextView) view.findViewById(R.id.partsName);
            quality = (TextView) view.findViewById(R.id.quality);
            introduce = (TextView) view.findViewById(R.id.introduce);
            imgJianTou = (ImageView) view.findViewById(R.id.img_jiantou);
        }
    }
}
