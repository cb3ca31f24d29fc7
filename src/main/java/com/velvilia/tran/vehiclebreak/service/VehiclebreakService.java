/*
 * Stores a vehicle's raw violation JSON through CarbreakService and turns that JSON into
 * Vehiclebreak objects. saveCarBreak looks up the record for the vehicle's hphm and hpzl, then
 * updates it or inserts a new one, stamped with the current time. Both getVehiclebreaks overloads
 * parse the top-level "vehicles" array, filter its entries and pass each kept entry to
 * setVehiclebreak. setVehiclebreak copies the entry's fields and decodes an optional
 * comma-separated string stored under the vehicle's hphm key. A parse error stops the loop, and
 * the caller gets only the entries collected before it.
 */
package com.velvilia.tran.vehiclebreak.service;

import android.content.Context;

import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiclebreakService {
	private Context context;
	/**
	 * The pattern gives 19-character timestamps; setVehiclebreak cuts wfsj values to that same
	 * length.
	 */
	private static final SimpleDateFormat formatDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public VehiclebreakService(Context context){
		this.context=context;
	}
	/**
	 * Returns the stored timestamp string so the caller can show when the data was last refreshed.
	 */
	public String saveCarBreak(String json_data,Vehicle vehicle){
		//更新车辆违章信息
		String upTime=formatDate.format(new Date(System.currentTimeMillis()));
		CarbreakService carbreakService=new CarbreakService(context);
		// A null result means no record exists yet for this hphm and hpzl pair, so the else branch
		// inserts one.
		BreakLawsModel breakLawMode=carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
		if(breakLawMode!=null){
			breakLawMode.setJdcwf_detail(json_data);
			breakLawMode.setJdcwf_gxsj(upTime);
			carbreakService.updateCarBreak(breakLawMode);
		}else{
			breakLawMode=new BreakLawsModel();
			breakLawMode.setHphm(vehicle.getHphm());
			breakLawMode.setHpzl(vehicle.getHpzl());
			breakLawMode.setJdcwf_detail(json_data);
			breakLawMode.setJdcwf_gxsj(upTime);
			carbreakService.saveCarBreak(breakLawMode);
		}
		return upTime;
	}
	/**
	 * When isHandle is true, an entry is kept only if it has a non-empty xh and qrbj equal to 1.
	 * When it is false, an entry is kept only if wzzt is exactly "已确认". A missing field stays null
	 * or 0, so an entry without these fields is dropped. Any exception, such as malformed JSON, a
	 * missing "vehicles" key or a non-numeric qrbj, ends the loop early.
	 */
	public List<Vehiclebreak> getVehiclebreaks(String json_data,Vehicle vehicle,boolean isHandle) {
		List<Vehiclebreak> vehiclebreakList=new ArrayList<Vehiclebreak>();
		try {
			JSONObject jsonObject=new JSONObject(json_data);
			JSONArray objlist=jsonObject.getJSONArray("vehicles");
			String hphm_addend=null;
			// The top-level object may hold a key equal to the vehicle's hphm. Its value is the
			// comma-separated extra data that setVehiclebreak splits.
			if(jsonObject.has(vehicle.getHphm())){
				hphm_addend=jsonObject.getString(vehicle.getHphm()).trim();
			}
			for(int i=0;i<objlist.length();i++){
				JSONObject obj=objlist.getJSONObject(i);
				String xh=null;
				int qrbj=0;
				String wzzt=null;
				Vehiclebreak vehiclebreak=null;
				if(obj.has("xh")){
					xh=obj.getString("xh");
				}
				if(obj.has("qrbj")){
					// getInt throws on a non-numeric value, and that throw abandons every
					// remaining entry.
					qrbj=obj.getInt("qrbj");
				}
				if(obj.has("wzzt")){
					wzzt=obj.getString("wzzt");
				}
				//设置违章信息
				if(isHandle){
					if(xh!=null && !"".equals(xh) && qrbj==1){
						vehiclebreak=setVehiclebreak(vehicle, obj, hphm_addend);
					}
				}else{
					// Entries are dropped unless the literal string matches exactly; it is
					// compared before any trimming.
					if("已确认".equals(wzzt)){
						vehiclebreak=setVehiclebreak(vehicle, obj, hphm_addend);
					}
				}
				if(vehiclebreak!=null){
					vehiclebreakList.add(vehiclebreak);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vehiclebreakList;
	}
	/**
	 * Keeps every entry that has any wzzt value, whatever its xh or qrbj.
	 */
	public List<Vehiclebreak> getVehiclebreaks(String json_data,Vehicle vehicle) {
		List<Vehiclebreak> vehiclebreakList=new ArrayList<Vehiclebreak>();
		try {
			JSONObject jsonObject=new JSONObject(json_data);
			JSONArray objlist=jsonObject.getJSONArray("vehicles");
			String hphm_addend=null;
			if(jsonObject.has(vehicle.getHphm())){
				hphm_addend=jsonObject.getString(vehicle.getHphm()).trim();
			}
			for(int i=0;i<objlist.length();i++){
				JSONObject obj=objlist.getJSONObject(i);
				String wzzt=null;
				if(obj.has("wzzt")){
					wzzt=obj.getString("wzzt");
				}
				//设置违章信息
				if(wzzt!=null){
					Vehiclebreak vehiclebreak=setVehiclebreak(vehicle,obj,hphm_addend);
					if(vehiclebreak!=null){
						vehiclebreakList.add(vehiclebreak);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vehiclebreakList;
	}
	/**
	 * Returns null on a JSONException, and both callers skip null. Other exceptions propagate to
	 * the caller's catch.
	 */
	private Vehiclebreak setVehiclebreak(Vehicle vehicle,JSONObject obj,String hphm_addend){
		Vehiclebreak vehiclebreak=null;
		try {
			vehiclebreak=new Vehiclebreak();
			vehiclebreak.setHphm(vehicle.getHphm());
			vehiclebreak.setHpzl(vehicle.getHpzl());
			String[] addends=null;
			// The empty branch leaves addends null, so the head value falls back to 1.
			if(hphm_addend==null||"".equals(hphm_addend)){
			}else{
				addends=hphm_addend.split(",");
			}
			// At least six parts are needed. For example, "2,a,b,c,d,e" sets the head to 2 and
			// fills the next five fields in order. With fewer parts, only the head is set, to 1. A
			// non-numeric first part makes Integer.valueOf throw NumberFormatException, which this
			// method does not catch.
			if(addends!=null && addends.length>5){
				vehiclebreak.setHphm_head(Integer.valueOf(addends[0]));
				vehiclebreak.setSyxz(addends[1]);
				vehiclebreak.setCllx(addends[2]);
				vehiclebreak.setSyrdz(addends[3]);
				vehiclebreak.setSfzmhm(addends[4]);
				vehiclebreak.setSyr(addends[5]);
			}else{
				vehiclebreak.setHphm_head(1);
			}
			// Absent fields get these defaults: fkje becomes the string "0", wfjfs, qrbj and znj
			// become 0, photostatus becomes 2, and every other field becomes null.
			vehiclebreak.setFkje(obj.has("fkje")?obj.getString("fkje").trim():"0");
			vehiclebreak.setFltw(obj.has("fltw")?obj.getString("fltw").trim():null);
			vehiclebreak.setWfxw(obj.has("wfxw")?obj.getString("wfxw").trim():null);
			vehiclebreak.setFxjgmc(obj.has("fxjgmc")?obj.getString("fxjgmc").trim():null);
			vehiclebreak.setWfdz(obj.has("wfdz")?obj.getString("wfdz").trim():null);
			String wfsj="";
			if(obj.has("wfsj")){
				String t=obj.getString("wfsj").trim();
				// Keeps at most 19 characters, the length of a yyyy-MM-dd HH:mm:ss value, so any
				// longer tail is cut off.
				wfsj=t.substring(0, Math.min(19, t.length()));
			}
			if(obj.has("wfsj1")){
				String t1=obj.getString("wfsj1").trim();
				// A second time produces a range joined by "至". If only wfsj1 is present, the
				// result starts with "至".
				wfsj=wfsj+"至"+t1.substring(0, Math.min(19, t1.length()));
			}
			vehiclebreak.setWfsj(wfsj);
			vehiclebreak.setWfjfs(obj.has("wfjfs")?obj.getInt("wfjfs"):0);
			vehiclebreak.setWfdd(obj.has("wfdd")?obj.getString("wfdd").trim():null);
			vehiclebreak.setWfgd(obj.has("wfgd")?obj.getString("wfgd").trim():null);
			vehiclebreak.setWfms(obj.has("wfms")?obj.getString("wfms").trim():null);
			vehiclebreak.setWfnr(obj.has("wfnr")?obj.getString("wfnr").trim():null);
			vehiclebreak.setWzzt(obj.has("wzzt")?obj.getString("wzzt").trim():null);
			vehiclebreak.setSd(obj.has("sd")?obj.getString("sd").trim():null);
			vehiclebreak.setXh(obj.has("xh")?obj.getString("xh").trim():null);
			vehiclebreak.setLddm(obj.has("lddm")?obj.getString("lddm").trim():null);
			vehiclebreak.setCjjg(obj.has("cjjg")?obj.getString("cjjg").trim():null);
			vehiclebreak.setWztype(obj.has("wztype")?obj.getString("wztype").trim():null);
			vehiclebreak.setCjjgmc(obj.has("cjjgmc")?obj.getString("cjjgmc").trim():null);
			vehiclebreak.setDh(obj.has("dh")?obj.getString("dh").trim():null);
			vehiclebreak.setDdms(obj.has("ddms")?obj.getString("ddms").trim():null);
			vehiclebreak.setQrbj(obj.has("qrbj")?obj.getInt("qrbj"):0);
			vehiclebreak.setCfd(obj.has("cfd")?obj.getString("cfd").trim():null);
			vehiclebreak.setPhotostatus(obj.has("photostatus")?obj.getInt("photostatus"):2);
			vehiclebreak.setJszh(obj.has("jszh")?obj.getString("jszh").trim():null);
			vehiclebreak.setClsj(obj.has("clsj")?obj.getString("clsj").trim():null);
			vehiclebreak.setXxly(obj.has("xxly")?obj.getString("xxly").trim():null);
			vehiclebreak.setJdsbh(obj.has("jdsbh")?obj.getString("jdsbh").trim():null);
			vehiclebreak.setDsr(obj.has("dsr")?obj.getString("dsr").trim():null);
			vehiclebreak.setCljg(obj.has("cljg")?obj.getString("cljg").trim():null);
			vehiclebreak.setCljgmc(obj.has("cljgmc")?obj.getString("cljgmc").trim():null);
			vehiclebreak.setWsjyw(obj.has("wsjyw")?obj.getString("wsjyw").trim():null);
			vehiclebreak.setFxjg(obj.has("fxjg")?obj.getString("fxjg").trim():null);
			vehiclebreak.setZnj(obj.has("znj")?obj.getInt("znj"):0);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return vehiclebreak;
	}
}
