/*
 * Shows the password-recovery screen: it swaps the host activity's top bar for its own, then wires
 * a back button and a submit button. Submit hides the keyboard, stops with a toast while no
 * network is connected, checks that the user name field is not empty, and then starts a
 * ForgotPasswordTask with the entered text. The back button pops the fragment back stack.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.MessageDialog;
import com.velvilia.tran.welcome.task.ForgotPasswordTask;

public class ForgotPasswordFragment extends Fragment implements OnClickListener{

	private ImageButton blackBut;
	private Button submitBut;
	private EditText userName;
	private View networkStatus;
	private MessageDialog dialog;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_forgotpassword, container, false);
        // The bar is inflated without a parent and takes the place of the first child of the
        // activity's topContent layout. That container must therefore already hold a view at index
        // 0.
        View topBar = inflater.inflate(R.layout.forgotpassword_topbar,null);
		TextView topTitle = (TextView) topBar.findViewById(R.id.main_topText);
		// The typeface is loaded from the app's assets again each time the view is created.
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/RTW.OTF");
		topTitle.setTypeface(typeface, Typeface.NORMAL);
		LinearLayout topBarContent = (LinearLayout)getActivity().findViewById(R.id.topContent);
		topBarContent.removeViewAt(0);
		topBarContent.addView(topBar);
        return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The network banner and back button live in the activity layout, so they are looked up
		// there. The form fields come from this fragment's own view, which exists only once
		// onCreateView has returned.
		networkStatus = getActivity().findViewById(R.id.networkStatus);
		networkStatus.setVisibility(View.GONE);
		dialog = new MessageDialog(getActivity());
		blackBut = (ImageButton)getActivity().findViewById(R.id.blackBut);
		userName = (EditText)getView().findViewById(R.id.userName);
		submitBut = (Button)getView().findViewById(R.id.forgotPasswordBut);
		// The banner reflects connectivity only at this moment, which is why onClick checks again
		// before submitting.
		if(!networkStatus()){
			networkStatus.setVisibility(View.VISIBLE);
		}
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// peekDecorView returns null when the window has no decor view yet, so the keyboard is
		// hidden only when one exists.
		View inputView = getActivity().getWindow().peekDecorView();
		InputMethodManager inputmanger = 
		(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		switch(view.getId()){
			case R.id.blackBut:
				if(inputView != null){
					inputmanger.hideSoftInputFromWindow(inputView.getWindowToken(),0);
				}
				getFragmentManager().popBackStack();
				break;
			case R.id.forgotPasswordBut:
				if(inputView != null){
					inputmanger.hideSoftInputFromWindow(inputView.getWindowToken(),0);
				}
				if(!networkStatus()){
					dialog.ShowToast("网络连接失败，请检查网络设置！");
					// Breaking here skips form validation and the task while offline.
					break;
				}
				if(checkForm()){
					ForgotPasswordTask passwordTask = new ForgotPasswordTask(
							getActivity(),userName.getText().toString()); 
					passwordTask.execute();	
				} 
				break;
		}
	}
	
	/**
	 * Returns false and shows a toast only when the field is exactly empty, so input made only of
	 * spaces counts as filled.
	 */
	public boolean checkForm(){
		boolean flag = true;
		if("".equals(userName.getText().toString())){
			flag = false;
			dialog.ShowToast("请输入用户名或手机号码");
		}
		
		return flag;
	}
	
	
	/**
	 * 检查网络连接状态
	 */
	private boolean networkStatus() {
		// The result is true only when an active network exists and reports isConnected. With no
		// active network, for example in airplane mode, getActiveNetworkInfo gives null and the
		// result stays false.
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			status = true;
		}
		return status;
	}
}
