/*
 * Builds a drop-down popup menu holding the stored user's photo, name and mobile number, plus five
 * tappable rows, each wired to a TranOnclick with a numeric code and this popup. The constructor
 * inflates the layout, sizes and styles the window, then calls initViewInfo, which reads the user
 * through UserService and attaches the listeners. showPopupWindow toggles the popup open or closed
 * against an anchor view.
 */
package com.velvilia.tran.welcome.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.welcome.service.TranOnclick;

public class MorePopWindow extends PopupWindow{

	private FragmentActivity activity;

	
	private View moreUser,
				 moreUserInfo,
				 moreYhkbd,
				 moreYjfk,
				 moreSeting;
				 
	private View conentView;
	
	private SmartImageView userPhoto;
	

	@SuppressWarnings("deprecation")
	public MorePopWindow(FragmentActivity activity){
		this.activity = activity;   
		LayoutInflater inflater = (LayoutInflater)
		activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);   
		conentView = inflater.inflate(R.layout.more_popup_dialog, null); 
		
		@SuppressWarnings("deprecation")
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();   
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();   

		this.setContentView(conentView); 
		// The width is half the screen width in pixels plus 50. On a 1080-pixel-wide display that
		// gives 540 + 50 = 590.
		this.setWidth(w/2 + 50);   
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);   
		// Focusable plus outside-touchable, together with the non-null transparent background set
		// below, lets a tap outside the popup or the back key dismiss it.
		this.setFocusable(true);   
		this.setOutsideTouchable(true);   
		this.update();   
		ColorDrawable dw = new ColorDrawable(0);   
		this.setBackgroundDrawable(dw);   
		this.setAnimationStyle(R.style.AnimationPreview);  
		
		initViewInfo();
		
	}   
	
	public void showPopupWindow(View parent) {   
 
        if (!this.isShowing()) {   
            // The popup opens below the anchor, shifted right by half of the anchor's layout
            // width, and a call while it is showing closes it instead. With MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) as the width, integer division gives an offset of 0 or -1.
            this.showAsDropDown(parent, parent.getLayoutParams().width/2, 0);   
        } 
        else {   
            this.dismiss();   
        }   
    } 
	
	private void initViewInfo(){
		
		userPhoto = (SmartImageView)conentView.findViewById(R.id.userPhotoView);
		
		moreUser = conentView.findViewById(R.id.more_user);
		
		moreUserInfo = conentView.findViewById(R.id.more_userInfo);
		
		moreYhkbd = conentView.findViewById(R.id.more_yhkbd);
		
		moreYjfk = conentView.findViewById(R.id.more_yjfk);
		
		moreSeting = conentView.findViewById(R.id.more_seting);

		UserService userService = new UserService(activity.getApplicationContext());
		User user = userService.getUser();
		
		// Without a stored user, the header keeps the layout's default photo and texts. With one,
		// the photo URL is loaded only when it is non-empty.
		if(user != null){
			String photoSrc = user.getPhoto();
			if(photoSrc != null && !"".equals(photoSrc)){
				userPhoto.setImageUrl(photoSrc);
			}
			((TextView)moreUser.findViewById(R.id.more_userName)).setText(user.getUsername());
			((TextView)moreUser.findViewById(R.id.more_userPhone)).setText(user.getMobile());
		}
		
		// The user header and the user-info row both pass code 13, so they trigger the same
		// action. Each listener also receives this popup instance.
		moreUser.setOnClickListener(new TranOnclick(activity,
				13,this));
		
		moreUserInfo.setOnClickListener(new TranOnclick(activity,
				13,this));
		
		moreYhkbd.setOnClickListener(new TranOnclick(activity,
				20,this));
		
		moreYjfk.setOnClickListener(new TranOnclick(activity,
				14,this));
		
		moreSeting.setOnClickListener(new TranOnclick(activity,
				15,this));
	}
	
}
