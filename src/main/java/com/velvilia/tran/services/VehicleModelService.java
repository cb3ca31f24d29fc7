/*
 * Manages a user's saved vehicle models in the vehiclemodel table through VehicleModelDao,
 * including which model is the default. Queries filter by userName after escapeSql. The
 * defaultStatus column is 1 for the default and 0 otherwise. Two paths clear it: setNoDefault
 * resets rows with one update each, while updatedefaultVehicle resets them with a single SQL
 * statement and then writes the given model. The isRepeat overloads report whether a user already
 * has a matching model.
 */
package com.velvilia.tran.services;

import android.content.Context;
import android.util.Log;

import com.velvilia.tran.database.dao.VehicleModelDao;
import com.velvilia.tran.entity.VehicleModel;

import java.util.List;

public class VehicleModelService {
    private VehicleModelDao dao;

    public VehicleModelService(Context context) {
        dao = new VehicleModelDao(context);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    //返回全部信息
    public List<VehicleModel> getVehicleModelList() {
        String sql = "select * from [" + "vehiclemodel" + "]";
        return this.dao.find(sql);
    }

    public List<VehicleModel> getVehicleModelList(String userName) {
        String sql = "select * from [vehiclemodel] where userName =" + "'" + escapeSql(userName) + "'" + " order by id asc";
        return this.dao.find(sql);
    }

    public VehicleModel getVehicleModel(Integer id) {
        return this.dao.findByID(id);
    }

    /**
     * Returns the flagged model with the highest id when more than one is flagged, and null when
     * none is.
     */
    public VehicleModel getVehicleModel(String userName) {
        String sql = "select * from [vehiclemodel] where userName = " + "'" + escapeSql(userName) + "'" + " and defaultStatus=1 order by id desc";
        List<VehicleModel> list = this.dao.find(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }

    }

    /**
     * Only prints each matching row to standard output; nothing is returned.
     */
    public void getVehilcleModelAllByUsername(String userName){
        String sql = "select * from [vehiclemodel] where userName = " + "'" + escapeSql(userName) + "'"+" ";
        List<VehicleModel> list = this.dao.find(sql);
        for (int i=0;i<list.size();i++){
            System.out.println("=============>>>"+list.get(i).toString());
        }
    }

    //返回总记录数
    public long getVehicleModelCount() {
        String sql = "select * from [" + "vehiclemodel" + "]";
        List<VehicleModel> list = this.dao.find(sql);
        if (list != null && list.size() > 0) {
            return list.size();

        } else {
            return 0;
        }

    }
    //保存车辆信息
    public boolean saveVehicleModel(VehicleModel vehiclemodel) {
        boolean status = false;
        try {
            this.dao.save(vehiclemodel);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Deletes by the model's id alone, so the argument must be non-null. A DAO exception yields
     * false.
     */
    public boolean deleteVehicleModel(VehicleModel vehiclemodel) {

        boolean status = false;
        try {
            this.dao.delete(vehiclemodel.getId());
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Loads each flagged row for the user and writes it back with defaultStatus 0, one update per
     * row. With no flagged rows, nothing is written.
     */
    public void setNoDefault(String userName){
        String sql = "select * from [vehiclemodel] where userName = "+ "'"+escapeSql(userName)+"'"+" and defaultStatus=1 order by id asc";

        List<VehicleModel> list = this.dao.find(sql);
        if(list!=null&&list.size()>0){
            for (int i=0;i<list.size();i++){
                VehicleModel vehicleModel=list.get(i);
                vehicleModel.setDefaultStatus(0);
                this.dao.update(vehicleModel);
            }
        }
    }

    /**
     * True when the user already has a row with this modelID. The int is concatenated into the SQL
     * without quotes.
     */
    public boolean isRepeat(String userName,int modelID){
        boolean status=false;
        String sql = "select * from [vehiclemodel] where userName = "+ "'"+escapeSql(userName)+"'"+" and modelID="+modelID+" order by id asc";
        List<VehicleModel> list = this.dao.find(sql);
        if (list != null && list.size() > 0) {
            status= true;
        }
        return status;
    }

    /**
     * Matches user, plate number and plate type exactly, and logs both the SQL and the result.
     */
    public boolean isRepeat(String userName, String hphm, String hpzl){
        boolean status=false;
        String sql = "select * from [vehiclemodel] where userName = "+ "'"+escapeSql(userName)+"'"+" and hphm="+"'"+escapeSql(hphm)+"' and hpzl='"+escapeSql(hpzl)+"' order by id asc";
        Log.i("sjy", sql);
        List<VehicleModel> list = this.dao.find(sql);
        if (list != null && list.size() > 0) {
            status= true;
        }
        Log.i("sjy", "---查询结果---"+status);
        return status;
    }


    //更新车辆信息
    public boolean updateVehicleModel(VehicleModel vehiclemodel) {
        boolean status = false;
        try {
            this.dao.update(vehiclemodel);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Clearing runs first so the model written afterwards keeps whatever defaultStatus it carries;
     * in the reverse order the bulk reset would overwrite it. The model is updated only when
     * executeSQL reports true, and the update's result becomes the return value.
     */
    public boolean updatedefaultVehicle(VehicleModel vehiclemodel) {
        boolean status=false;
        try{
            String sql="update [vehiclemodel] set defaultStatus = 0 where defaultStatus=1 and userName = "+"'"+escapeSql(vehiclemodel.getUserName())+"'";
            if(this.dao.executeSQL(sql)){
                status=this.dao.update(vehiclemodel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public void deleteTableData(){
        dao.deleteTableData();
    }

    public void deleteTable(){
        dao.deleteTable();
    }

}
