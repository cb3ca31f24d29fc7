/*
 * Turns each AMap location callback into one Message for the Handler passed to the constructor. A
 * fix with error code 0 is copied into a LocationModel, stored under "location" in the message
 * bundle and marked with what = 1. A null location or a nonzero error code leaves what at 0 with
 * an empty bundle, and the error is logged.
 */
package com.velvilia.tran.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import io.vov.vitamio.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationListener implements AMapLocationListener{

	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public Handler handler ;
	
	public LocationListener(Handler handler){
		this.handler = handler;
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Message message = new Message();
		// 0 is the failure default; only a successful fix raises it to 1.
		message.what = 0;
		Bundle bundle = new Bundle();
		if(aMapLocation != null){
			if(aMapLocation.getErrorCode()== 0){
				LocationModel location = new LocationModel();
				location.setLocationType(aMapLocation.getLocationType());
				location.setLatitude(aMapLocation.getLatitude());
				location.setLongitude(aMapLocation.getLongitude());
				location.setAccuracy(aMapLocation.getAccuracy());
				// The fix time, in epoch milliseconds, is shown in the device's default time zone.
				location.setLocationTime(df.format(new Date(aMapLocation.getTime())));
				location.setAddress(aMapLocation.getAddress());
				location.setCountry(aMapLocation.getCountry());
				location.setProvince(aMapLocation.getProvince());
				location.setCity(aMapLocation.getCity());
				location.setDistrict(aMapLocation.getDistrict());
				location.setRoad(aMapLocation.getRoad());
				location.setCityCode(aMapLocation.getCityCode());
				location.setAdCode(aMapLocation.getAdCode());
				
				bundle.putSerializable("location", location);
				message.setData(bundle);
				message.what = 1;
			}else{
				Log.e("AmapError","location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
		
		// Sent on every path, so the handler also hears about failed or missing fixes.
		handler.sendMessage(message);
		
	}

}
