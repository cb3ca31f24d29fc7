/*
 * Hosts a two-tab club pane in which a blog list and a user blog list share the clubContentView
 * container and are swapped by tab buttons, with a popup menu behind moreBut. Every tab action
 * first checks for a stored user through UserService and, when there is none, hands the click to
 * OnclickService instead. onCreateView wires the views through init. onActivityCreated then shows
 * the blog list or opens UserActivity, and onResume starts an automatic login once the stored load
 * time is old enough.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.fragement.BlogList;
import com.velvilia.tran.clubs.fragement.UserBlogList;
import com.velvilia.tran.controls.ClubWindow;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.user.task.UserLoginTask;
import com.velvilia.tran.util.DateUtil;

import java.util.Date;

public class ClubFragment extends Fragment implements View.OnClickListener{

	/**
	 * Each onCreateView overwrites these fields with the latest view and activity.
	 */
	private FragmentActivity activity;
	private View rootView;
	/**
	 * Popup anchored to moreBut, shown only while a user is stored.
	 */
	private ClubWindow clubWindow;
	
	private ImageButton moreBut; 
	private Button blogBut,eventBut,manualBut;
	/**
	 * Child fragments are added under the tags blogList and manual, and init looks them up by
	 * these same tags when state is restored, so the two uses must match.
	 */
	private BlogList blogList;
	private UserBlogList manual;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.club_main, container, false);
		activity = this.getActivity();
		init(savedInstanceState);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);
	    // Without a stored user no tab is shown here, and the login screen is opened instead.
	    if(getUser()!=null){
	    	showBlogList(true);
	    }else{
	    	Intent intent = new Intent(activity,UserActivity.class); 
	        startActivity(intent);
	    }
	    
	}
	
	/**
	 * Must run after rootView and activity are set in onCreateView, because every lookup goes
	 * through them. Each call creates new child fragments unless state is being restored.
	 */
	private void init(Bundle state){
		clubWindow = new ClubWindow(activity);
		moreBut = (ImageButton) rootView.findViewById(R.id.moreBut);
		moreBut.setOnClickListener(this);
		
		blogList = state == null ? null : (BlogList) getFragmentManager().findFragmentByTag("blogList");
		if(blogList == null) blogList = new BlogList();
		manual = state == null ? null : (UserBlogList) getFragmentManager().findFragmentByTag("manual");
		if(manual == null) manual = new UserBlogList();
		blogBut = (Button) rootView.findViewById(R.id.blogBut);
		eventBut = (Button) rootView.findViewById(R.id.eventBut);
		manualBut = (Button) rootView.findViewById(R.id.manualBut);
		
		blogBut.setOnClickListener(this);
		eventBut.setOnClickListener(this);
		manualBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// eventBut is given this listener but has no case, so its clicks reach default and change
		// nothing.
		switch (view.getId()) {
		case R.id.moreBut:
			if(getUser()!=null){
				clubWindow.showPopupWindow(view);
			}else{
				OnclickService oncs = new OnclickService(activity,0);
				oncs.onClick(view);
			}
			break;
		case R.id.blogBut:
			if(getUser()!=null){
				showBlogList(true);
			}else{
				OnclickService oncs = new OnclickService(activity,0);
				oncs.onClick(view);
			}
			break;
		case R.id.manualBut:
			if(getUser()!=null){
				showManual(true);
			}else{
				OnclickService oncs = new OnclickService(activity,0);
				oncs.onClick(view);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows the blog list and hides the user blog list in one transaction. A list that is already
	 * added is refreshed by calling its onResume directly rather than being added a second time
	 * under the same tag. commitAllowingStateLoss lets the switch run even after the activity has
	 * saved its state, but the change is then missing from that saved state.
	 */
	private void showBlogList(boolean isAnim) {
		FragmentTransaction blogListFT = getFragmentManager().beginTransaction();
		if(isAnim) blogListFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(blogList.isAdded()){
			blogList.onResume();
		}else{
			blogListFT.add(R.id.clubContentView, blogList, "blogList");
		}
		blogListFT.show(blogList);
        blogListFT.hide(manual);
        blogListFT.commitAllowingStateLoss();
        
        // The active tab drops its listener so a second click cannot rerun the transaction, and
        // the other tabs get the listener back.
        blogBut.setOnClickListener(null);
        blogBut.setBackgroundResource(R.drawable.clubtab_leftcorners_border);
        eventBut.setOnClickListener(this);
        eventBut.setBackgroundColor(Color.parseColor("#00000000"));
        manualBut.setBackgroundResource(Color.parseColor("#00000000"));
        manualBut.setOnClickListener(this);
	}
	
	private void showManual(boolean isAnim) {
		FragmentTransaction manualFT = getFragmentManager().beginTransaction();
		if(isAnim) manualFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(manual.isAdded()){
			manual.onResume();
		}else{
			manualFT.add(R.id.clubContentView, manual, "manual");
		}
		manualFT.show(manual);
        manualFT.hide(blogList);
        manualFT.commitAllowingStateLoss();
        
        manualBut.setBackgroundResource(R.drawable.clubtab_rightcorners_border);
        manualBut.setOnClickListener(null);
        blogBut.setOnClickListener(this);
        blogBut.setBackgroundColor(Color.parseColor("#00000000"));
        eventBut.setOnClickListener(this);
        eventBut.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/**
	 * A new UserService is built on each call, and this class treats a null result as not logged
	 * in.
	 */
	private User getUser(){
		UserService service = new UserService(activity);
		return service.getUser();
	}
	
	/**
	 * Runs on the normal lifecycle and also when HomeFragment calls it directly on returning to an
	 * already added club tab, so each return rechecks the login age.
	 */
	@Override
	public void onResume(){
	    super.onResume();
	    User user = getUser();
	    if(user!=null){
	    	Date startTime = DateUtil.stringToDate(user.getLoadtime(), "yyyy-MM-dd HH:mm:ss");
	    	Date endTime = new Date();
	    	if(DateUtil.timeInterval(startTime, endTime, 2)>=10){//距上次登录间隔足够时自动重新登录
	    		// The login runs through execute with the stored username and password and the
	    		// automatic flag set to 1.
	    		UserLoginTask loginTask = new UserLoginTask(activity);
	    		loginTask.setUserName(user.getUsername());
	    		loginTask.setPassWord(user.getPassword());
	    		loginTask.setIsAutomatic(1);
		        loginTask.execute();
	    	}
	    }
	}
	
}
