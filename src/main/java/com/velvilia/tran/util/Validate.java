/*
 * Validates driver-licence and vehicle form input. Each check shows a message for the first rule
 * that fails and returns false, or returns true when every rule passes. checkVehicle reads the
 * bound licence through DriverService, and for one province it may show a dialog leading to
 * AddDriver instead of a toast. checkFdjh holds the engine-number rule shared by the vehicle
 * branches.
 */
package com.velvilia.tran.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.velvilia.tran.breakHandle.activity.AddDriver;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.DriverService;

/**
 * 验证类
 */
public class Validate implements Constants {
	private boolean flag = false;

	/**
	 * 驾驶证信息验证
	 * 
	 * @param param
	 * @return
	 */
	public static boolean checkDriver(Context context, String... param) {
		// param holds name, ID number, file number and card-core number in that order, and all
		// four must be non-null. The checks stop at the first failure.
		boolean flag = false;
		if ("".equals(param[0].trim()) || param[0].trim().length() < 1) {
			Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_LONG).show();
		} else if ("".equals(param[1].trim())) {
			getToast(context, "身份证号码没有输入");
		} else if (!"".equals(param[1].trim())
				&& (param[1].trim().length() != 18 && param[1].trim().length() != 15)) {
			getToast(context, "身份证号输入有误");
		} else if ("".equals(param[2].trim())) {
			getToast(context, "档案编号没有输入");
		} else if (!"".equals(param[2].trim())
				&& (param[2].trim().length() != 12 && param[2].trim().length() != 10)) {
			getToast(context, "档案编号输入有误");
		} else if (!"".equals(param[3].trim()) && param[3].trim().length() != 13) {
			getToast(context, "证芯编号输入有误");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Short toast centred on screen, unlike the LENGTH_LONG toasts this class creates directly.
	 */
	public static void getToast(Context context,String string) {
		Toast toast = Toast.makeText(context, string,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 车辆信息验证
	 * 
	 * @param param
	 * @return
	 */
	public static boolean checkVehicle(final Activity activity,
			String... param) {
		// param holds plate, identification code, province abbreviation, owner name, owner ID
		// number and engine number, at indexes 0 to 5. The plate must be exactly 6 untrimmed
		// characters, and the code must be longer than 6.
		boolean flag = false;
		DriverService driverService = new DriverService(activity);
		final Driver driver = driverService.getDriver();

		if (StringUtil.isEmpty(param[0])) {
			Toast.makeText(activity, "请输入车牌号码", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNotEmpty(param[0]) && param[0].length() != 6) {
			Toast.makeText(activity, "车牌号码输入错误", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isEmpty(param[1])) {
			Toast.makeText(activity, "车辆识别代号没有输入", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNotEmpty(param[1]) && param[1].length() <= 6) {
			Toast.makeText(activity, "车辆识别代号输入不正确", Toast.LENGTH_LONG).show();
		} else if (!"云".equals(param[2]) && !"琼".equals(param[2])
				&& !"渝".equals(param[2]) && !"鲁".equals(param[2])
				&& !"青".equals(param[2])) {
			// 其他省份必须填写发动机号
			if (!checkFdjh(param[5])) {
				Toast.makeText(activity, "请输入正确的发动机号", Toast.LENGTH_LONG).show();
			} else {
				flag = true;
			}
		} else if ("渝".equals(param[2])) {
			// For 渝, a bound licence whose status contains 成功 is required. Its holder name and ID
			// number must equal param[3] and param[4]. The engine number is optional, but it is
			// checked when given.
			if ("".equals(driver) || driver == null
					|| !driver.getDriverstatus().contains("成功")
					|| "null".equals(driver)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle("提示");
				// A null driver means no licence is bound yet; a driver whose status lacks 成功 gets
				// the rebind message instead.
				if (driver == null || "".equals(driver)) {
					alert.setMessage("请先绑定驾驶证！");
				} else {
					alert.setMessage("驾驶证绑定失败，请从新绑定！");
				}
				// The 确定 button, set as the negative button, opens AddDriver (the driver editor) with index 2.
				alert.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(activity,
										AddDriver.class);
								intent.putExtra("index", 2);
								activity.startActivity(intent);
							}
						});
				// show() does not block, so checkVehicle has already returned false before either
				// button is pressed. 取消 only closes the dialog.
				alert.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.create().show();
			} else {
				if (!driver.getXm().equals(param[3])) {
					Toast.makeText(activity, "车主姓名与驾驶证姓名不符", Toast.LENGTH_LONG)
							.show();
				} else if (!driver.getDriversfzmhm().equals(param[4])) {
					Toast.makeText(activity, "请核对车主身份证号码", Toast.LENGTH_LONG)
							.show();
				} else {
					if (StringUtil.isNotEmpty(param[5])
							&& !checkFdjh(param[5])) {
						Toast.makeText(activity, "请输入正确的发动机号",
								Toast.LENGTH_LONG).show();
					} else {
						flag = true;
					}
				}
			}
		} else {
			// 云, 琼, 鲁 and 青 land here: an empty engine number passes, and a given one must pass
			// checkFdjh.
			if (StringUtil.isNotEmpty(param[5])
					&& !checkFdjh(param[5])) {
				Toast.makeText(activity, "请输入正确的发动机号", Toast.LENGTH_LONG).show();
			} else {
				flag = true;
			}
		}
		
		return flag;
	}

	
	/**
	 * 验证发动机号
	 * */
	public static boolean checkFdjh(String fdjh) {
		boolean flag = false;
		// The value must be non-null with at least 6 characters after trimming, so " 12345 " fails
		// and "123456" passes.
		if (StringUtil.isNotEmpty(fdjh) && fdjh.trim().length() >= 6) {
			flag = true;
		}
		return flag;
	}
}
