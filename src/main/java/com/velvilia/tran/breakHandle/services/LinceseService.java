/*
 * Turns JSON text holding a "violationhis" array into a list of Driverbreak objects, one per array
 * element, copying each named field with opt lookups. Empty input or a parse failure yields an
 * empty list rather than null, so callers can iterate the result directly.
 */
package com.velvilia.tran.breakHandle.services;

import com.velvilia.tran.breakHandle.model.Driverbreak;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinceseService {

    public List<Driverbreak> getDriverbreakList(String json){
        List<Driverbreak> driverbreaks = new ArrayList<Driverbreak>();
        // When StringUtil.isNotEmpty rejects the input, nothing is parsed and the empty list is
        // returned.
        if(StringUtil.isNotEmpty(json)){
            try {
                JSONObject obj = new JSONObject(json);
                // getJSONArray throws when the key is missing or is not an array, so that case
                // ends in the catch below with an empty list.
                JSONArray array = obj.getJSONArray("violationhis");
                if(array!=null && array.length()>0){
                    for (int i = 0; i < array.length(); i++) {
                        Driverbreak db = new Driverbreak();
                        JSONObject object = array.getJSONObject(i);
                        // optInt gives 0 and optString gives an empty string for an absent key, so
                        // a missing field never drops the row; the same holds for wfjfs and znj.
                        db.setFkje(object.optInt("fkje"));//罚款金额
                        db.setHphm(object.optString("hphm"));//地区车牌
                        db.setWfxw(object.optString("wfxw"));//违法行为
                        db.setFxjgmc(object.optString("fxjgmc"));//发现机关名称
                        db.setJdsbh(object.optString("jdsbh"));//决定书编号
                        db.setDsr(object.optString("dsr"));//当事人
                        db.setWztype(object.optString("wztype"));//违章类型
                        db.setJkbj(object.optString("jkbj"));//缴款状态
                        db.setWfdz(object.optString("wfdz"));//违法地址
                        db.setWfsj(object.optString("wfsj"));//违法时间
                        db.setWfjfs(object.optInt("wfjfs"));//违法记分数
                        db.setCljg(object.optString("cljg"));//处理结果
                        db.setWfdd(object.optString("wfdd"));//违法地点
                        db.setCljgmc(object.optString("cljgmc"));//处理部门
                        db.setWsjyw(object.optString("wsjyw"));//违法事实
                        db.setFxjg(object.optString("fxjg"));//发现机关
                        db.setZnj(object.optInt("znj"));//滞纳金
                        db.setWfms(object.optString("wfms"));//违法描述
                        db.setWfnr(object.optString("wfnr"));//违章内容
                        driverbreaks.add(db);
                    }
                }
            } catch (JSONException e) {
                // Elements added before a failing getJSONObject call stay in the returned list.
                e.printStackTrace();
            }

        }

        return driverbreaks;
    }
}
