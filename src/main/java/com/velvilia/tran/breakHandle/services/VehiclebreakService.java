/*
 * Stores raw violation JSON for a vehicle and parses such JSON into Vehiclebreak lists.
 * saveCarBreak records the text and a timestamp through CarbreakService, updating the record found
 * for the vehicle's hphm and hpzl or inserting a new one. The two getVehiclebreaks overloads walk
 * the "vehicles" array and choose which elements to keep. They build each kept object with
 * setVehiclebreak (the full field set plus optional extra values stored under the plate key) or
 * setCarBreak (a smaller set). Parsing failures are printed, and whatever was collected so far is
 * returned.
 */
package com.velvilia.tran.breakHandle.services;

import android.content.Context;

import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiclebreakService {
    /**
     * Passed to the CarbreakService created in saveCarBreak; the parsing methods do not use it.
     */
    private Context context=null;
    /**
     * Shared by every instance; its output is 19 characters long, the same bound cutTime applies
     * to violation times.
     */
    private static final SimpleDateFormat formatDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public VehiclebreakService(Context context){
        this.context = context;
    }

    public String saveCarBreak(String json,Vehicle vehicle){

        // Computed once so the stored gxsj value and the returned string are identical.
        String nowdate = formatDate.format(new Date(System.currentTimeMillis()));

        CarbreakService service = new CarbreakService(this.context);
        // hphm and hpzl together select the stored record; a null result is treated as no record
        // yet.
        BreakLawsModel breakLaws = service.getCarBreak(vehicle.getHphm(),vehicle.getHpzl());
        if(breakLaws!=null){
            breakLaws.setJdcwf_detail(json);
            breakLaws.setJdcwf_gxsj(nowdate);
            service.updateCarBreak(breakLaws);
        }else{
            // The new record carries both plate keys so later getCarBreak lookups with the same
            // hphm and hpzl can find it.
            breakLaws = new BreakLawsModel();
            breakLaws.setHphm(vehicle.getHphm());
            breakLaws.setHpzl(vehicle.getHpzl());
            breakLaws.setJdcwf_detail(json);
            breakLaws.setJdcwf_gxsj(nowdate);
            service.saveCarBreak(breakLaws);
        }
        // Callers get the exact timestamp that was stored without reading it back.
        return nowdate;
    }

    /**
     * 解析车辆违章列表，isHandle为true时只取可处理的违章，否则只取已确认的违章
     * @param json
     * @param vehicle
     * @param isHandle
     * @return
     */
    public List<Vehiclebreak> getVehiclebreaks(String json,Vehicle vehicle,boolean isHandle){
        List<Vehiclebreak> vehiclebreaks = new ArrayList<Vehiclebreak>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("vehicles");
            // The top-level object may hold, under a key equal to the plate number, a
            // comma-separated string of extra values; it is read and trimmed once here and passed
            // to every kept element.
            String hphm_append = null;
            if(object.has(vehicle.getHphm())){
                hphm_append =  object.getString(vehicle.getHphm()).trim();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject v = array.getJSONObject(i);
                String xh=null;
                if(v.has("xh")){
                    xh = v.getString("xh");
                }
                int qrbj = 0;
                if(v.has("qrbj")){
                    qrbj = v.getInt("qrbj");
                }
                String wzzt=null;
                if(v.has("wzzt")){
                    wzzt=v.getString("wzzt");
                }
                Vehiclebreak vehiclebreak = null;
                // In handle mode an element is kept only with a non-empty xh and qrbj equal to 1,
                // and wzzt is ignored; otherwise only wzzt equal to 已确认 is kept, whatever xh and
                // qrbj hold. For example, xh "12", qrbj 0 and wzzt 已确认 is dropped in handle mode
                // and kept otherwise.
                if(isHandle){
                    if(xh!=null&&!"".equals(xh)&&qrbj==1){
                        vehiclebreak = setVehiclebreak(vehicle, v,hphm_append);
                    }
                }else{
                    if("已确认".equals(wzzt)){
                        vehiclebreak = setVehiclebreak(vehicle, v,hphm_append);
                    }
                }
                if (vehiclebreak != null) {
                    vehiclebreaks.add(vehiclebreak);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return vehiclebreaks;
    }
    
    /**
     * 解析车辆违章列表，已绑定车辆解析完整违章信息，否则只解析基本信息
     * @param json
     * @param vehicle
     * @return
     */
    public List<Vehiclebreak> getVehiclebreaks( String json, Vehicle vehicle){

        List<Vehiclebreak> vehiclebreaks = new ArrayList<Vehiclebreak>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("vehicles");
            for (int i = 0; i < array.length(); i++) {
                JSONObject v = array.getJSONObject(i);
                // With isbd 1 the full parse runs, but only for elements that have a wzzt key; any
                // other isbd value sends every element through setCarBreak.
                if(vehicle.getIsbd() == 1){
                    String wzzt=null;
                    if(v.has("wzzt")){
                        wzzt=v.getString("wzzt");
                    }
                    if(wzzt!=null){
                    String hphm_append = null;
                    if(object.has(vehicle.getHphm())){
                        hphm_append =  object.getString(vehicle.getHphm()).trim();
                    }
                    Vehiclebreak b = setVehiclebreak(vehicle, v,hphm_append);
                    if (b != null) {
                        vehiclebreaks.add(b);
                    }
                    }

                }else{
                    Vehiclebreak b = setCarBreak(vehicle, v);
                    if (b != null) {
                        vehiclebreaks.add(b);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vehiclebreaks;
    }
    /**
     * Takes the plate keys from the vehicle rather than the element; returns null only after a
     * JSONException, and both callers drop a null result.
     */
    private Vehiclebreak setVehiclebreak(Vehicle vehicle,JSONObject v,String hphm_append){
        try {
            Vehiclebreak vehiclebreak = new Vehiclebreak();
            vehiclebreak.setHphm(vehicle.getHphm());
            vehiclebreak.setHpzl(vehicle.getHpzl());
            String [] hphm_addend_array = null;
            if(StringUtil.isNotEmpty(hphm_append)){
            	hphm_addend_array = hphm_append.split(",");
            }
            // The extra values are used only when there are at least six parts. For example,
            // "3,a,b,c,d,e" gives hphm_head 3 and the next five parts in order, and any parts
            // after the sixth are ignored. Fewer parts, or none, leave those fields unset and
            // hphm_head at 1. A non-numeric first part throws NumberFormatException, which is not
            // caught here and ends the caller's loop.
            if(hphm_addend_array!=null&&hphm_addend_array.length>5){
            	vehiclebreak.setHphm_head(Integer.valueOf(hphm_addend_array[0]));
            	vehiclebreak.setSyxz(hphm_addend_array[1]);
            	vehiclebreak.setCllx(hphm_addend_array[2]);
            	vehiclebreak.setSyrdz(hphm_addend_array[3]);
            	vehiclebreak.setSfzmhm(hphm_addend_array[4]);
            	vehiclebreak.setSyr(hphm_addend_array[5] );
        	}else{
            	vehiclebreak.setHphm_head(1);
            }
            // Values read as text are trimmed; a missing text field becomes null, except fkje,
            // which defaults to "0".
            vehiclebreak.setFkje(v.has("fkje")  ? v.getString("fkje").trim() : "0");
            vehiclebreak.setFltw(v.has("fltw")  ? v.getString("fltw").trim() : null);
            vehiclebreak.setWfxw(v.has("wfxw")  ? v.getString("wfxw").trim() : null);
            vehiclebreak.setFxjgmc(v.has("fxjgmc")  ? v.getString("fxjgmc").trim() : null);
            vehiclebreak.setWfdz(v.has("wfdz")  ? v.getString("wfdz").trim() : null);
            String wfsj="";
            if(v.has("wfsj")){
            	// Keeps at most the first 19 characters, the "yyyy-MM-dd HH:mm:ss" length; a shorter
            	// value is kept whole.
            	wfsj = cutTime(v.getString("wfsj").trim());
            }
            // wfsj1 adds an end time only when present and not JSON null, joined with 至. For
            // example, wfsj "A" and wfsj1 "B" give "A至B", and with wfsj absent the result starts
            // with 至.
            if(v.has("wfsj1") && !v.isNull("wfsj1")){
            	wfsj+="至"+cutTime(v.getString("wfsj1").trim());
            }
            vehiclebreak.setWfsj(wfsj);
            // Missing numeric fields default to 0 (wfjfs, qrbj, znj), except photostatus, which
            // defaults to 2.
            vehiclebreak.setWfjfs(v.has("wfjfs")  ? v.getInt("wfjfs") : 0);
            vehiclebreak.setWfdd(v.has("wfdd")  ? v.getString("wfdd").trim() : null);
            vehiclebreak.setWfgd(v.has("wfgd")  ? v.getString("wfgd").trim() : null);
            vehiclebreak.setWfms(v.has("wfms")  ? v.getString("wfms").trim() : null);
            vehiclebreak.setWfnr(v.has("wfnr")  ? v.getString("wfnr").trim() : null);
            vehiclebreak.setWzzt(v.has("wzzt")  ? v.getString("wzzt").trim() : null);
            vehiclebreak.setSd(v.has("sd")  ? v.getString("sd").trim() : null);
            vehiclebreak.setXh(v.has("xh")  ? v.getString("xh").trim() : null);
            vehiclebreak.setLddm(v.has("lddm")  ? v.getString("lddm").trim() : null);
            vehiclebreak.setCjjg(v.has("cjjg")  ? v.getString("cjjg").trim() : null);
            vehiclebreak.setWztype(v.has("wztype")  ? v.getString("wztype").trim() : null);
            vehiclebreak.setCjjgmc(v.has("cjjgmc")  ? v.getString("cjjgmc").trim() : null);
            vehiclebreak.setDh(v.has("dh")  ? v.getString("dh").trim() : null);
            vehiclebreak.setDdms(v.has("ddms")  ? v.getString("ddms").trim() : null);
            vehiclebreak.setQrbj(v.has("qrbj") ? v.getInt("qrbj") : 0);
            vehiclebreak.setCfd(v.has("cfd") ? v.getString("cfd").trim() : null);
            vehiclebreak.setPhotostatus(v.has("photostatus") ? v.getInt("photostatus") : 2);
            vehiclebreak.setJszh(v.has("jszh")  ? v.getString("jszh").trim() : null);
            vehiclebreak.setClsj(v.has("clsj")  ? v.getString("clsj").trim() : null);
            vehiclebreak.setXxly(v.has("xxly")?v.getString("xxly").trim():null);
            vehiclebreak.setJdsbh(v.has("jdsbh")  ? v.getString("jdsbh").trim() : null);
            vehiclebreak.setDsr(v.has("dsr")  ? v.getString("dsr").trim() : null);
            vehiclebreak.setCljg(v.has("cljg")  ? v.getString("cljg").trim() : null);
            vehiclebreak.setCljgmc(v.has("cljgmc")  ? v.getString("cljgmc").trim() : null);
            vehiclebreak.setWsjyw(v.has("wsjyw")  ? v.getString("wsjyw").trim() : null);
            vehiclebreak.setFxjg(v.has("fxjg")  ? v.getString("fxjg").trim() : null);
            vehiclebreak.setZnj(v.has("znj") ?  v.getInt("znj") : 0);
            return vehiclebreak;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reduced parse used when isbd is not 1. It fills the plate keys, a trimmed wfsj with no end
     * time, and eight other fields, using the same defaults as setVehiclebreak: null for text, "0"
     * for fkje and 0 for wfjfs.
     */
    private Vehiclebreak setCarBreak(Vehicle vehicle,JSONObject v){
        try {
            Vehiclebreak vehiclebreak = new Vehiclebreak();
            vehiclebreak.setHphm(vehicle.getHphm());
            vehiclebreak.setHpzl(vehicle.getHpzl());
            String wfsj = "";
            if(v.has("wfsj")){
            	wfsj=cutTime(v.getString("wfsj").trim());
            }
            vehiclebreak.setWfsj(wfsj);
            vehiclebreak.setWfdz(v.has("wfdz") ? v.getString("wfdz").trim() : null);//地址
            vehiclebreak.setWfnr(v.has("wfnr") ? v.getString("wfnr").trim() : null);
            vehiclebreak.setFkje(v.has("fkje") ? v.getString("fkje").trim() : "0");
            vehiclebreak.setFxjgmc(v.has("fxjgmc") ? v.getString("fxjgmc").trim() : null);
            vehiclebreak.setWfxw(v.has("wfxw") ? v.getString("wfxw").trim() : null);
            vehiclebreak.setWfjfs(v.has("wfjfs") ? v.getInt("wfjfs") : 0);
            vehiclebreak.setWztype(v.has("wztype") ? v.getString("wztype").trim() : null);
            vehiclebreak.setJdsbh(v.has("jdsbh") ? v.getString("jdsbh").trim() : null);
            return vehiclebreak;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both parsers pass trimmed getString results. For example, a 21-character value loses its
     * last two characters, while a 16-character one comes back unchanged.
     */
    private static String cutTime(String s) {
        return s.length() > 19 ? s.substring(0, 19) : s;
    }

}
