/*
 * Fetches jszh/dabh data from the remote listbyjszh action and stores it through LinceseBLDao as a
 * LinceseBLModel, with the detail text and a yyyy-MM-dd HH:mm:ss update time. saveLinceseBLModel
 * and updateLinceseBLModel start a new thread and return at once. saveLinceses runs the fetch
 * through LinceseThread, waits for it, and then inserts or updates depending on type. Updates
 * never look the record up by jszh; they change whatever model DriverbreakService.getDriverBreak
 * returns.
 */
package com.velvilia.tran.driver.service;

import android.content.Context;

import com.velvilia.tran.database.dao.LinceseBLDao;
import com.velvilia.tran.driver.task.LinceseThread;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LinceseBLService {
	private DriverbreakService breakService;
	private LinceseBLDao dao;
	public LinceseBLService(Context context){
		dao = new LinceseBLDao(context);
		breakService = new  DriverbreakService(context);
	}
	
	public void saveLinceseBLModel(final String jszh, final String dabh){
		// Both values must be non-empty before any thread starts. The caller gets no result,
		// because the save happens later on the background thread.
		if(jszh!=null&&!"".equals(jszh)&&dabh!=null&&!"".equals(dabh)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "http://api.example/andriod.do?action=listbyjszh&jszh="+ jszh+"&dabh="+dabh;
					String data=HttpUtil.queryStringForGet(url, 0);
					// Empty replies and the literal 网络异常！ text are dropped, so nothing is saved
					// for them.
					if(data!=null&&!"".equals(data)&&!"网络异常！".equals(data)){
						LinceseBLModel linceseBLModel = new LinceseBLModel();
						linceseBLModel.setDriversfzmhm(jszh);
						linceseBLModel.setJszwf_detail(data);
						SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						String str = formatDate.format(curDate);
						linceseBLModel.setJszwf_gxsj(str);
						dao.save(linceseBLModel);
					}
				}
			}).start();

		}
	}
	public void updateLinceseBLModel(final String jszh, final String dabh){
		final String url = "http://api.example/andriod.do?action=listbyjszh&jszh="+ jszh+"&dabh="+dabh;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data=HttpUtil.queryStringForGet(url, 0);
				// Unlike the save path, an empty reply gets through here and is written as the
				// detail text.
				if(data!=null&&!"网络异常！".equals(data)){
					updateLinceseBLs(data);
				}
			}
		}).start();
	}

	public boolean updateLinceseBLs(String data){
		boolean flag = false;
		// When getDriverBreak gives null, the method returns false without touching the table.
		// Otherwise the detail and time are overwritten, and flag only says that no exception was
		// thrown.
		LinceseBLModel model = breakService.getDriverBreak();
		if(model!=null){
			try {
				model.setJszwf_detail(data);
				SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatDate.format(curDate);
				model.setJszwf_gxsj(str);
				dao.update(model);
				flag = true;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return flag;
	}

	public boolean saveLinceses(String jszh, String dabh,int type){
		boolean flag = false;
		try{
			if(jszh!=null&&!"".equals(jszh)&&dabh!=null&&!"".equals(dabh)){
				// The pool runs a single task. shutdown() still lets that task finish, and
				// future.get() blocks the calling thread until the reply arrives.
				ExecutorService es = Executors.newFixedThreadPool(3);
				Future<String> future = es.submit(new LinceseThread(jszh, dabh));
				es.shutdown();
				String data =future.get();
				if(data!=null&&!"网络异常！".equals(data)){
					// Type 1 inserts a new row for jszh, type 2 updates the record from
					// getDriverBreak, and any other value stores nothing.
					switch (type){
						case 1:
							LinceseBLModel linceseBLModel = new LinceseBLModel();
							linceseBLModel.setDriversfzmhm(jszh);
							linceseBLModel.setJszwf_detail(data);
							SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							String str = formatDate.format(curDate);
							linceseBLModel.setJszwf_gxsj(str);
							dao.save(linceseBLModel);
							break;
						case 2:
							updateLinceseBLs(data);
							break;
					}
				}
			}
			// Also reached when the inputs were empty or the reply was rejected; false means only
			// that an exception was thrown, for example by future.get().
			flag = true;
		}catch (Exception e){}
		return flag;
	}
}
