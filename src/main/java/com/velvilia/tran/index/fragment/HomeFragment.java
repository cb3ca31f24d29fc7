/*
 * Runs the bottom tab bar of the home screen: four child fragments share the indexContent
 * container under the tags main, clubs, group and my, and each tab has a button that switches to
 * it. Each show method adds its fragment on first use or calls its onResume when it is already
 * added, shows it and hides the other three in one transaction. It then marks its tab with the
 * hover icon and green text while the rest revert to plain icons and black. onCreateView builds or
 * restores the fragments through init, and onActivityCreated opens the main tab without animation.
 * The group tab opens only for a stored user.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.fragment.BreakHome;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private FragmentActivity activity;
	
    private View mainButton;
    /**
     * Each child field is paired with its button view, and the show methods assume all four fields
     * are non-null, which init ensures.
     */
    private MainFragment mainFragment;
    
    private View clubsButton;
    private ClubFragment clubFragment;
    
    private View groupButton;
    private BreakHome breakHome;
    
    private View myButton;
    private PersonalCenterFragment myFragment;
    
    private ImageView mainImg;
    private ImageView groupImg;
    private ImageView clubsImg;
    private ImageView myImg;
    private TextView mainText;
    private TextView groupText;
    private TextView clubsText;
    private TextView myText;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		activity = this.getActivity();
		init(savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs on every activity creation, including after a restore, so the main tab is the one
		// selected at that point.
		showMain(false);
	}
	/**
	 * Runs on every onCreateView. When state is being restored, children already known to the
	 * fragment manager are reused; otherwise they are new instances.
	 */
	private void init(Bundle state){
		// Tags are looked up in the same manager the show methods add to. The instanceof test
		// covers both a missing tag and a fragment of another type under it, and either case falls
		// back to a new instance.
		Fragment restored = state == null ? null : getFragmentManager().findFragmentByTag("main");
		mainFragment = restored instanceof MainFragment ? (MainFragment) restored : new MainFragment();
		restored = state == null ? null : getFragmentManager().findFragmentByTag("clubs");
		clubFragment = restored instanceof ClubFragment ? (ClubFragment) restored : new ClubFragment();
		restored = state == null ? null : getFragmentManager().findFragmentByTag("group");
		breakHome = restored instanceof BreakHome ? (BreakHome) restored : new BreakHome();
		restored = state == null ? null : getFragmentManager().findFragmentByTag("my");
		myFragment = restored instanceof PersonalCenterFragment ? (PersonalCenterFragment) restored : new PersonalCenterFragment();
		
		mainButton = rootView.findViewById(R.id.mainButton);
		mainButton.setOnClickListener(this);
		
		clubsButton = rootView.findViewById(R.id.clubsButton);
		clubsButton.setOnClickListener(this);
		
		groupButton = rootView.findViewById(R.id.groupButton);
		groupButton.setOnClickListener(this);
		
		myButton = rootView.findViewById(R.id.myButton);
		myButton.setOnClickListener(this);
		
		mainImg = (ImageView)rootView.findViewById(R.id.main_img);
		groupImg = (ImageView)rootView.findViewById(R.id.group_img);
		clubsImg = (ImageView)rootView.findViewById(R.id.clubs_img);
		myImg = (ImageView)rootView.findViewById(R.id.my_img);
		
		mainText = (TextView)rootView.findViewById(R.id.main_text);
		groupText = (TextView)rootView.findViewById(R.id.group_text);
		clubsText = (TextView)rootView.findViewById(R.id.clubs_text);
		myText = (TextView)rootView.findViewById(R.id.my_text);
	}

	@Override
	public void onClick(View view) {
		// Only the group tab is gated: with no stored user the login activity starts with the
		// slide animation, and the current tab stays selected.
		switch (view.getId()) {
		case R.id.mainButton:
			showMain(true);
			break;
		case R.id.groupButton:
			UserService userService = new UserService(activity);
			if (userService.getUser() != null){
				showBreakHome(true);
			}else{
				Intent intent = new Intent(activity,UserActivity.class); 
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.clubsButton:
			showClubs(true);
			break;
		case R.id.myButton:
			showMy(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Calling onResume directly on an added child reruns its refresh code outside the lifecycle,
	 * and for ClubFragment that includes the automatic-login check. The commit allows state loss,
	 * so a switch made after the activity saved its state is not kept in that state.
	 */
	public void showMain(boolean isAnim) {
		FragmentTransaction mainFT = getFragmentManager().beginTransaction();
		if(isAnim) mainFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(mainFragment.isAdded()){
			mainFragment.onResume();
		}else{
			mainFT.add(R.id.indexContent, mainFragment, "main");
		}
		mainFT.show(mainFragment);
		mainFT.hide(clubFragment);
		mainFT.hide(breakHome);
		mainFT.hide(myFragment);
		
		mainFT.commitAllowingStateLoss();
		// Icon and text updates follow the commit. Exactly one tab gets a hover drawable and green
		// text, and every show method must set all four pairs to keep that true.
		mainImg.setImageResource(R.drawable.main_hover);
		mainText.setTextColor(getColor(R.color.green));
		
		groupImg.setImageResource(R.drawable.group);
		groupText.setTextColor(getColor(R.color.black));
		
		clubsImg.setImageResource(R.drawable.clubs);
		clubsText.setTextColor(getColor(R.color.black));
		
		myImg.setImageResource(R.drawable.my);
		myText.setTextColor(getColor(R.color.black));
	}

	public void showClubs(boolean isAnim) {
		FragmentTransaction clubsFT = getFragmentManager().beginTransaction();
		if(isAnim) clubsFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(clubFragment.isAdded()){
			clubFragment.onResume();
		}else{
			clubsFT.add(R.id.indexContent, clubFragment, "clubs");
		}
		clubsFT.show(clubFragment);
        clubsFT.hide(mainFragment);
        clubsFT.hide(breakHome);
        clubsFT.hide(myFragment);
        clubsFT.commitAllowingStateLoss();
        mainImg.setImageResource(R.drawable.main);
		mainText.setTextColor(getColor(R.color.black));
		groupImg.setImageResource(R.drawable.group);
		groupText.setTextColor(getColor(R.color.black));
		clubsImg.setImageResource(R.drawable.clubs_hover);
		clubsText.setTextColor(getColor(R.color.green));
		myImg.setImageResource(R.drawable.my);
		myText.setTextColor(getColor(R.color.black));
	}
	
	/**
	 * Reached only from onClick after the user check, whereas any caller can use the public
	 * showMain and showClubs.
	 */
	private void showBreakHome(boolean isAnim) {
		FragmentTransaction groupFT = getFragmentManager().beginTransaction();
		if(isAnim) groupFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(breakHome.isAdded()){
			breakHome.onResume();
		}else{
			groupFT.add(R.id.indexContent, breakHome, "group");
		}
		groupFT.show(breakHome);
        groupFT.hide(mainFragment);
        groupFT.hide(clubFragment);
        groupFT.hide(myFragment);
        groupFT.commitAllowingStateLoss();
        
        mainImg.setImageResource(R.drawable.main);
        mainText.setTextColor(getColor(R.color.black));
		groupImg.setImageResource(R.drawable.group_hover);
		groupText.setTextColor(getColor(R.color.green));
		clubsImg.setImageResource(R.drawable.clubs);
		clubsText.setTextColor(getColor(R.color.black));
		myImg.setImageResource(R.drawable.my);
		myText.setTextColor(getColor(R.color.black));
	}
	
	/**
	 * Follows the same pattern as the other show methods and adds under the tag my, which init
	 * uses for restoration.
	 */
	private void showMy(boolean isAnim) {
		FragmentTransaction myFT = getFragmentManager().beginTransaction();
		if(isAnim) myFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		if(myFragment.isAdded()){
			myFragment.onResume();
		}else{
			myFT.add(R.id.indexContent, myFragment, "my");
		}
		myFT.show(myFragment);
        myFT.hide(mainFragment);
        myFT.hide(clubFragment);
        myFT.hide(breakHome);
        myFT.commitAllowingStateLoss();
        
        mainImg.setImageResource(R.drawable.main);
        mainText.setTextColor(getColor(R.color.black));
		groupImg.setImageResource(R.drawable.group);
		groupText.setTextColor(getColor(R.color.black));
		clubsImg.setImageResource(R.drawable.clubs);
		clubsText.setTextColor(getColor(R.color.black));
		myImg.setImageResource(R.drawable.my_hover);
		myText.setTextColor(getColor(R.color.green));
	}
	
	/**
	 * On API 23 and above the theme-aware overload is used with a null theme, and older versions
	 * use the single-argument form. For example, a device on API 21 takes the else branch.
	 */
	private int getColor(int id){
		int color;
		if (Build.VERSION.SDK_INT >= 23) {
			color = getResources().getColor(id,null);
		}else{
			color = getResources().getColor(id);
		}
		return color;
	}


}
