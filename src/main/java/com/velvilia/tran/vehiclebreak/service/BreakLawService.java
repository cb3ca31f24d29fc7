/*
 * Caches traffic-violation data per vehicle, keyed by plate number (hphm) and plate type (hpzl),
 * in the jdcwf_recorder table. Data is fetched over HTTP as a raw string and stored unparsed with
 * a timestamp through the DAO. getBreakLaws turns such a string into Surveil objects. Most fetch
 * methods start a new thread and return at once; saveBreakLaws instead blocks on a Future from a
 * pooled BreakLawThread. Every caller shares the one DAO built in the constructor, background
 * threads included, and lookups take only the first matching row.
 */
package com.velvilia.tran.vehiclebreak.service;

import android.content.Context;
import android.os.Environment;

import com.velvilia.tran.database.dao.BreakLawsDao;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.vehiclebreak.task.BreakLawThread;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违法记录服务类
 */
public class BreakLawService {

    /**
     * Created once per service from the given context; every query, insert, update and delete in
     * this class goes through it, including those run from background threads.
     */
    private BreakLawsDao dao;

    public BreakLawService(Context context) {
        dao = new BreakLawsDao(context);
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling single quotes keeps a value intact inside a single-quoted SQL literal, so
        // O'NEIL becomes O''NEIL; a null passes through and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    // 删除违法照片
    public boolean delPhotoViews() {
        // Removes the photoview folder under external storage. Returns true whenever delete
        // returns without throwing and false if anything throws, such as a failure reading the
        // storage path; the per-file delete results are not checked.
        final boolean result = false;
        try {
            final String sdPath = Environment.getExternalStorageDirectory().toString();
            final File file = new File(sdPath + "/photoview");
            delete(file);
            return true;
        } catch (final Exception e) {
        }
        return result;
    }

    // 递归删除文件夹下所有文件
    public static void delete(final File file) {
        // Files are removed directly, while directories are emptied depth-first and then removed,
        // because a non-empty directory cannot be deleted. A path that is neither a file nor a
        // directory, such as one that does not exist, is left alone.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            final File files[] = file.listFiles();
            // listFiles returns null on an I/O error, and that case is treated like an empty
            // folder: only the folder itself is deleted.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
                file.delete();
            }
        }
    }

    // 保存违法记录，不判断 update 还是 insert （不带回调）
    public void saveBreakLaw(final String hphm, final String hpzl) {
        // A null or empty plate number or plate type starts no thread and stores nothing.
        if (hphm != null && !"".equals(hphm) && hpzl != null && !"".equals(hpzl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on its own thread so the caller is not blocked; the
                    // method returns before anything is saved.
                    String data = HttpUtil.queryStringForGet("http://api.vehicle.example/"
                            + "andriod.do?action=list&hpzl=" + hpzl + "&hphm=" + hphm, 0);
                    // A null or empty response, or the network-error text, counts as a failed
                    // fetch, and nothing is written.
                    if (data != null && !"".equals(data)
                            && !"网络异常！".equals(data)) {
                        BreakLawsModel breakLawsModel = new BreakLawsModel();
                        breakLawsModel.setHphm(hphm);
                        breakLawsModel.setHpzl(hpzl);
                        breakLawsModel.setJdcwf_detail(data);
                        // 获取格式化date中时间的SimpleDateFormat对象
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // 获取Date对象（用系统的时间来初始化）
                        Date curDate = new Date(System.currentTimeMillis());
                        // 使用SimpleDateFormat的对象的format方法，可将date的参数的日期格式化
                        String formattedDate = formatDate.format(curDate);
                        breakLawsModel.setJdcwf_gxsj(formattedDate);
                        try {
                            // Always inserts without looking for an existing row for this plate;
                            // failures are only printed, and the caller is never told.
                            dao.save(breakLawsModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Called on the background thread after a successful save, so an Android implementation that
     * touches views must post the work to the main thread itself.
     */
    public interface ICallBackBL {
        public void updateMainBLRecord(BreakLawsModel breakLawsModel);
    }

    /**
     * Same query as getDataByHphm but with no blank check; a null plate number or type becomes the
     * literal 'null' in the query.
     */
    public BreakLawsModel getBreakLawUTime(String hphm, String hpzl) {
        String sql = "select * from jdcwf_recorder where hphm='" + escapeSql(hphm) + "' and hpzl='" + escapeSql(hpzl) + "'";
        List<BreakLawsModel> list = dao.find(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    // 保存违法记录，不判断 update 还是 insert
    public void saveBreakLaw(final String hphm, final String hpzl, final ICallBackBL iCallBackBL) {
        if (hphm != null && !"".equals(hphm) && hpzl != null && !"".equals(hpzl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = HttpUtil.queryStringForGet("http://api.vehicle.example/"
                            + "andriod.do?action=list&hpzl=" + hpzl + "&hphm=" + hphm, 0);
                    if (data != null && !"".equals(data)
                            && !"网络异常！".equals(data)) {
                        BreakLawsModel breakLawsModel = new BreakLawsModel();
                        breakLawsModel.setHphm(hphm);
                        breakLawsModel.setHpzl(hpzl);
                        breakLawsModel.setJdcwf_detail(data);
                        // 获取格式化date中时间的SimpleDateFormat对象
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // 获取Date对象（用系统的时间来初始化）
                        Date curDate = new Date(System.currentTimeMillis());
                        // 使用SimpleDateFormat的对象的format方法，可将date的参数的日期格式化
                        String formattedDate = formatDate.format(curDate);
                        breakLawsModel.setJdcwf_gxsj(formattedDate);
                        try {
                            dao.save(breakLawsModel);
                            // Runs only if save returns without throwing. A null callback throws
                            // after the row is already saved, and that exception is printed and
                            // swallowed.
                            iCallBackBL.updateMainBLRecord(breakLawsModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    // 根据车牌和车牌种类获取一条违法记录
    public BreakLawsModel getDataByHphm(String hphm, String hpzl) {
        // Only the plate number is checked; a null plate type is still queried as 'null' and
        // normally matches nothing.
        if (hphm != null && !"".equals(hphm)) {
            String sql = "select * from jdcwf_recorder where hphm='" + escapeSql(hphm) + "' and hpzl='" + escapeSql(hpzl) + "'";
            List<BreakLawsModel> list = dao.find(sql);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    // 更新车辆违法记录
    public void updateBreakLaws(final String hphm, final String hpzl) {
        if (hphm != null && !"".equals(hphm) && hpzl != null && !"".equals(hpzl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data = HttpUtil.queryStringForGet("http://api.vehicle.example/"
                                + "andriod.do?action=list&hpzl=" + hpzl + "&hphm=" + hphm, 0);
                        if (data != null && !"".equals(data)
                                && !"网络异常！".equals(data)) {
                            // Delegates to updateBreakLaw, which changes nothing when no row
                            // exists yet, so this path never inserts.
                            updateBreakLaw(hphm, data, hpzl);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // 获取违法记录，并根据type的值来判断是更新还是保存
    public boolean saveBreakLaws(final String hphm, final String hpzl, int type) {
        boolean result = false;
        try {
            if (hphm != null && !"".equals(hphm) && hpzl != null && !"".equals(hpzl)) {
                // Unlike the thread-based methods, this one blocks the caller until BreakLawThread
                // finishes. Calling shutdown right after submit still lets that task run and lets
                // the pool threads end afterwards; a failure inside the task comes back from get
                // as an ExecutionException and is caught below.
                ExecutorService threadPool = Executors.newFixedThreadPool(3);
                Future<String> future = threadPool.submit(new BreakLawThread(hphm, hpzl));
                threadPool.shutdown();
                String data = future.get();
                if (data != null && !"".equals(data) && !"网络异常！".equals(data)) {
                    // Type 1 inserts a new row, type 2 rewrites the existing row, and any other
                    // value fetches but stores nothing.
                    switch (type) {
                        case 1:
                            BreakLawsModel breakLawsModel = new BreakLawsModel();
                            breakLawsModel.setHphm(hphm);
                            breakLawsModel.setHpzl(hpzl);
                            breakLawsModel.setJdcwf_detail(data);
                            // 获取格式化date中时间的SimpleDateFormat对象
                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // 获取Date对象（用系统的时间来初始化）
                            Date curDate = new Date(System.currentTimeMillis());
                            // 使用SimpleDateFormat的对象的format方法，可将date的参数的日期格式化
                            String formattedDate = formatDate.format(curDate);
                            breakLawsModel.setJdcwf_gxsj(formattedDate);
                            dao.save(breakLawsModel);
                            break;
                        case 2:
                            updateBreakLaw(hphm, data, hpzl);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Reached also when the inputs are blank, the fetch failed or the type is unknown;
            // only a thrown exception leaves the result false.
            result = true;
        } catch (final Exception e) {
        }
        return result;
    }

    // 更新一条违法记录
    public boolean updateBreakLaw(String hphm, String data, String hpzl) {
        boolean result = false;
        String sql = "select * from jdcwf_recorder where hphm='" + escapeSql(hphm) + "' and hpzl='" + escapeSql(hpzl) + "'";
        List<BreakLawsModel> list = dao.find(sql);
        // Without an existing row the method returns false and does not insert one.
        if (list != null && list.size() > 0) {
            BreakLawsModel breakLawsModel = list.get(0);
            breakLawsModel.setJdcwf_detail(data);
            try {
                // 获取格式化date中时间的SimpleDateFormat对象
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // 获取Date对象（用系统的时间来初始化）
                Date curDate = new Date(System.currentTimeMillis());
                // 使用SimpleDateFormat的对象的format方法，可将date的参数的日期格式化
                String formattedDate = formatDate.format(curDate);
                breakLawsModel.setJdcwf_gxsj(formattedDate);
                // Replaces only the detail text and the timestamp on the row that was read back;
                // true means update returned without throwing.
                dao.update(breakLawsModel);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 查询违法信息的返回结果处理
    public List<Surveil> getBreakLaws(String data) {
        // Expects a JSON object holding a "vehicles" array plus one key containing Han characters,
        // whose value holds comma-separated owner and vehicle details.
        List<Surveil> surveillist = new ArrayList<Surveil>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray vehicles = jsonObject.getJSONArray("vehicles");
            JSONArray jsonArray = jsonObject.names();
            // 查找含有汉字的键，其值为车辆附加信息
            String dsr = null;
            // Picks the first key name containing a character in U+4E00–U+9FBF. If no key matches,
            // the loop ends with the last key name in dsr and its value is parsed anyway.
            for (int i = 0; i < jsonArray.length(); i++) {
                dsr = jsonArray.getString(i);
                Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
                if (pattern.matcher(dsr.trim()).find()) {
                    break;
                }
            }
            String hphm_append = jsonObject.getString(dsr);
            // The value needs at least six comma-separated fields, with an integer first. For
            // example, "1,A,B,C,D,E" gives hphm_head 1, syxz A, cllx B, dsrdz C, sfzmhm D and dsr
            // E. Fewer fields or a non-numeric first field throws, and the method returns null.
            String[] hphm_addend_array = hphm_append.split(",");
            int hphm_head = Integer.valueOf(hphm_addend_array[0]);
            String syxz = hphm_addend_array[1];
            String cllx = hphm_addend_array[2];
            String dsrdz = hphm_addend_array[3];
            String sfzmhm = hphm_addend_array[4];
            dsr = hphm_addend_array[5];
            // An empty vehicles array returns an empty list, while any parse failure returns null,
            // so callers can tell "no violations" apart from "unreadable data".
            if (vehicles.length() == 0) {
                return surveillist;
            }
            List<Surveil> list = new ArrayList<Surveil>();

            int money_total = 0;// 定义罚款金额总数
            int wfjf_total = 0;// 定义违法记分总数
            for (int i = 0; i < vehicles.length(); i++) {
                String wfxw = null;
                // Entries with no xh key, or with a blank xh, are skipped and add nothing to the
                // result.
                if (vehicles.getJSONObject(i).has("xh")) {
                    String xh = vehicles.getJSONObject(i).getString("xh").trim();// 处理的号码
                    if (xh == null || "".equals(xh)) {
                        continue;
                    } else {
                        Surveil surveil = new Surveil();
                        // The keys wfsj, wfdz, fkje, wfjfs, wfms, fxjgmc, cjjg, qrbj, cfd, wfgd
                        // and fltw must all be present. If any one is missing, getString or getInt
                        // throws, and the whole call returns null rather than skipping that entry.
                        String wfsj = vehicles.getJSONObject(i).getString("wfsj").trim();// 违法时间
                        if (vehicles.getJSONObject(i).has("wfxw"))
                            wfxw = vehicles.getJSONObject(i).getString("wfxw").trim();// 违法行为
                        String wfdz = vehicles.getJSONObject(i).getString("wfdz").trim();// 违法地点
                        String fkje = vehicles.getJSONObject(i).getString("fkje").trim();// 罚款金额

                        String wfjf = vehicles.getJSONObject(i).getString("wfjfs").trim();// 违法记分
                        String wfms = vehicles.getJSONObject(i).getString("wfms").trim();// 违法描述
                        String fxjgmc = vehicles.getJSONObject(i).getString("fxjgmc").trim();// 发现机关名称
                        String cjjg = vehicles.getJSONObject(i).getString("cjjg").trim();// 处理机构
                        int qrbj = vehicles.getJSONObject(i).getInt("qrbj");
                        String cfd = vehicles.getJSONObject(i).getString("cfd").trim();// 处罚点
                        String wfgd = vehicles.getJSONObject(i).getString("wfgd");
                        String fltw = vehicles.getJSONObject(i).getString("fltw");
                        if (vehicles.getJSONObject(i).has("wfdd1"))
                            vehicles.getJSONObject(i).getString("wfdd1").trim();
                        if (vehicles.getJSONObject(i).has("lddm1"))
                            vehicles.getJSONObject(i).getString("lddm1").trim();
                        if (vehicles.getJSONObject(i).has("ddms1"))
                            vehicles.getJSONObject(i).getString("ddms1").trim();
                        // A non-blank wfsj1 turns the time into a range joined by 至, so "A" and
                        // "B" become "A至B".
                        if (vehicles.getJSONObject(i).has("wfsj1")) {
                            String wfsj1 = vehicles.getJSONObject(i).getString("wfsj1").trim();
                            if (wfsj1 != null && !"".equals(wfsj1))
                                wfsj = wfsj + "至" + wfsj1;
                        }
                        if (vehicles.getJSONObject(i).has("cjfs"))
                            vehicles.getJSONObject(i).getString("cjfs").trim();
                        if (vehicles.getJSONObject(i).has("clsj"))
                            vehicles.getJSONObject(i).getString("clsj").trim();
                        if (vehicles.getJSONObject(i).has("hpzl"))
                            surveil.hpzl = vehicles.getJSONObject(i).getString("hpzl").trim();// 号牌种类
                        if (vehicles.getJSONObject(i).has("hphm"))
                            surveil.hphm = vehicles.getJSONObject(i).getString("hphm").trim();// 号牌号码

                        surveil.xh = xh;
                        surveil.username = "";
                        surveil.wfsj = wfsj;
                        surveil.wfxw = wfxw;
                        surveil.wfdz = wfdz;
                        surveil.fkje = fkje;
                        surveil.wfjf = wfjf;
                        surveil.wfms = wfms;
                        surveil.fxjgmc = fxjgmc;
                        surveil.cjjg = cjjg;
                        surveil.qrbj = qrbj;
                        surveil.cfd = cfd;
                        // The owner name, address, ID number, use type and vehicle type come from
                        // the Han-named key and are the same on every Surveil in the list.
                        surveil.dsr = dsr;
                        surveil.wfgd = wfgd;
                        surveil.fltw = fltw;
                        surveil.dsrdz = dsrdz;
                        surveil.sfzmhm = sfzmhm;
                        surveil.syxz = syxz;
                        surveil.cllx = cllx;
                        surveil.hphm_head = hphm_head;
                        // fkje is parsed as a double and truncated, so "200.5" adds 200. A
                        // non-numeric fkje or wfjfs throws NumberFormatException, and the whole
                        // method returns null.
                        money_total += Double.valueOf(fkje).intValue();
                        wfjf_total += Integer.valueOf(wfjf);
                        list.add(surveil);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean delBreakLaw(String hphm, String hpzl) {
        boolean result = false;
        try {
            // Upper-cases the plate number before matching, so "ab123" deletes a row stored as
            // "AB123". A null plate number throws inside the try and yields false.
            String sql = "delete from jdcwf_recorder where hphm='" + escapeSql(hphm.toUpperCase()) + "' and hpzl='" + escapeSql(hpzl) + "'";
            dao.executeSQL(sql);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }
}
