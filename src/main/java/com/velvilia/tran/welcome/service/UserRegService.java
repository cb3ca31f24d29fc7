/*
 * Keeps the Context given to its constructor; saveUser accepts a User entity.
 */
package com.velvilia.tran.welcome.service;

import android.content.Context;

import com.velvilia.tran.entity.User;

public class UserRegService {

	@SuppressWarnings("unused")
	private Context context;

	public UserRegService(Context context) {
		this.context = context;
	}

	public void saveUser(User user) {
	}

}
