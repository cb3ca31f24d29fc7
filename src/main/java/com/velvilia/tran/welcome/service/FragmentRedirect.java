/*
 * Switches the host activity's screen by replacing the fragment in one of four containers:
 * fullScreenContent, halfDomeContent, indexContent or cityView. Each method commits its own
 * transaction with commitAllowingStateLoss, so a commit made after state has been saved is not
 * rejected but may be lost on restore. Some methods add to the back stack so Back returns to the
 * previous fragment, while the rest replace the fragment with no history. Login and registration
 * also hide main_end and fullScreenContent, and redirectMain shows main_end again. redirectPact
 * does nothing.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.fragement.ClubsFragment;
import com.velvilia.tran.clubs.fragement.PublishTopicFragment;
import com.velvilia.tran.clubs.fragement.ShowSortBlogFragment;
import com.velvilia.tran.index.fragment.AboutFragment;
import com.velvilia.tran.index.fragment.MyFragment;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.welcome.fragment.BusinesFragment;
import com.velvilia.tran.welcome.fragment.ForgotPasswordFragment;
import com.velvilia.tran.welcome.fragment.FuwuFragment;
import com.velvilia.tran.welcome.fragment.LoginFragment;
import com.velvilia.tran.welcome.fragment.MainFragment;
import com.velvilia.tran.welcome.fragment.MessageFragment;
import com.velvilia.tran.welcome.fragment.UserRegFragment;

/**
 * 跳转到对应的Fragment
 *
 */
public class FragmentRedirect {
	private FragmentActivity activity;//上下文
	private SharedPreferencesHelper sharedPHelper;
	
	public FragmentRedirect(FragmentActivity fragmentActivity){
		this.activity=fragmentActivity;
		sharedPHelper=new SharedPreferencesHelper(fragmentActivity,"tranAppConfig");
	}
	
	/**
	 * 关于页
	 */
	public void redirectAbout() {
		// The visibility of fullScreenContent is not changed here, although login and registration
		// hide it.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.fullScreenContent,new AboutFragment())
			.commitAllowingStateLoss();
	}
	
	/**
	 * 用户登录页
	 */
	public void redirectLogin() {
		// Login is not added to the back stack, so Back does not return to the fragment it
		// replaced.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.halfDomeContent,new LoginFragment())
			.commitAllowingStateLoss();
		
		// These visibility changes take effect at once, while the transaction above runs later on
		// the main thread.
		activity.findViewById(R.id.main_end).setVisibility(View.GONE);
		activity.findViewById(R.id.fullScreenContent).setVisibility(View.GONE);
	}
	
	/**
	 * 用户注册页
	 */
	public void redirectUserReg() {
		// Popping this entry restores the previous fragment, but not the visibility of the views
		// hidden below, because visibility is not part of the transaction.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.halfDomeContent,new UserRegFragment())
			.addToBackStack(null)
			.commitAllowingStateLoss();
		activity.findViewById(R.id.main_end).setVisibility(View.GONE);
		activity.findViewById(R.id.fullScreenContent).setVisibility(View.GONE);
	}
	
	/**
	 * 协议、协约
	 * @param i
	 */
	public void redirectPact(int i) {
	}
	
	/**
	 * 忘记密码
	 */
	public void redirectForgotPassWord(){
		activity.getSupportFragmentManager().beginTransaction()
		.replace(R.id.indexContent,new ForgotPasswordFragment())
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}

	public void redirectMain() {
		// The "mainFragment" tag lets other code find this instance with findFragmentByTag.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.indexContent,new MainFragment(),"mainFragment")
			.commitAllowingStateLoss();
		// main_end is shown again here because login and registration hide it.
		activity.findViewById(R.id.main_end).setVisibility(View.VISIBLE);
	}
	
	public void redirectMy() {
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.indexContent,new MyFragment())
			.commitAllowingStateLoss();
	}
	
	public void redirectMessage() {
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.indexContent,new MessageFragment())
			.commitAllowingStateLoss();
	}
	
	public void redirectFuwu() {
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.indexContent,new FuwuFragment())
			.commitAllowingStateLoss();
	}
	
	public void redirectBusines(String url,String title) {
		// The back stack entry is named after the title, so it can be popped by that name.
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.cityView,new BusinesFragment(url,title))
			.addToBackStack(title)
			.commitAllowingStateLoss();
	}
	
	/**
	 * Replaces cityView with no back stack entry, so any BusinesFragment entries stay on the stack
	 * beneath it.
	 */
	public void redirectClubs() {
		activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.cityView,new ClubsFragment())
			.commitAllowingStateLoss();
	}
	
	public void redirectSortBlog(){
		activity.getSupportFragmentManager().beginTransaction()
		.replace(R.id.cityView,new ShowSortBlogFragment())
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}
	
	public void redirectPublicBlog(){
		activity.getSupportFragmentManager().beginTransaction()
		.replace(R.id.cityView,new PublishTopicFragment())
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}

	/**
	 * Reuses the sort-blog fragment, but built with a username and title so it shows that user's
	 * posts.
	 */
	public void redirectUserBlog(String username,String title){
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.cityView,new ShowSortBlogFragment(username,title))
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}
}
