/*
 * Holds the SQLite database file name, a version number and the CREATE TABLE statements for
 * fifteen tables, all as public static constants with no logic. The table names here match the
 * TABLE_NAME constants of the dao classes, for example jdcwf_recorder for BreakLawsDao and
 * jszwf_recorder for LinceseBLDao, so renaming one side means renaming the other.
 */
package com.velvilia.tran.core.utils;

public class DatabaseConfig {

    
    public static final String dbName = "tran.db";
    public static final int dbVersion = 8;

    
    /**
     * Almost every column is declared text, so SQLite gives it text affinity and numbers stored
     * there compare as strings: "10" sorts before "9". In this table only isRemeber is an integer
     * column besides the id.
     */
    public static final String sqluser = "create table user(id integer primary key autoincrement,username text,password text,email text,mobile text,postcoce text,realname text,address text,registertime text,registerstatus text,loadtime text,cityset text,code text,pname text,version text,isRemeber integer,photo text,localPhoto text)";
    
    public static final String sqlDriver = "create table driver(id integer primary key autoincrement,driversfzmhm text,dabh text,xm text,driverstatus text,ljjf text,zjcx text,yxqz text,zxbh text,drivergxsj text,djzsxxdz text,driverzt text)";

    /**
     * The three trailing integer columns isbinding, isupdate and checkowners are the only non-text
     * fields besides the id.
     */
    public static final String sqlVehicle = "create table vehicle(id integer primary key autoincrement,hpzl text,hpzlname text,hphm text,clsbdh text,clpp1 text,vehicletypename text,vehiclepic text,vehiclestatus text,yxqz text,bxzzrq text,ccdjrq text,vehiclegxsj text,clzt text,sfzhm text,clsyr text,isbinding integer,isupdate integer,checkowners integer)";

    /**
     * This table name must stay equal to BreakLawsDao.TABLE_NAME; the same pairing holds for
     * linceseBLSql and LinceseBLDao.
     */
    public static final String breaklawsSql = "create table jdcwf_recorder (id integer primary key AUTOINCREMENT,hpzl text, hphm text, jdcwf_detail text, jdcwf_gxsj text)";

    public static final String recallSql = "create table recall (id integer primary key AUTOINCREMENT,recallid int, vin text, brand text, cartype text, dealway text, method text, period text, reason text, result text)";

    public static final String breakphotoSql = "create table breakphoto (id integer primary key AUTOINCREMENT,hphm text, breakxh text, photostr text, updatetime text)";

    public static final String weatherSql = "create table weather (id integer primary key AUTOINCREMENT,weatherdata text, updatetime text)";

    public static final String linceseBLSql = "create table jszwf_recorder (id integer primary key AUTOINCREMENT,driversfzmhm text, jszwf_detail text, jszwf_gxsj text)";
    public static final String blogcontent = "create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)";
    /**
     * stauts, type and isnew are the int columns; the rest keep text affinity.
     */
    public static final String messageSql = "create table message (id integer primary key AUTOINCREMENT,content text, sendtime text, number text, jdsbh text, transamt text, sfzmhm text, dsr text, hphm text, hpzl text, stauts int, type int, isnew int)";

    public static final String citysql = "create table city (id integer primary key AUTOINCREMENT,cname text,ccode text,cpid  text)";
    
    /**
     * Unlike most tables here, bloginfo and friend declare integer primary key without
     * AUTOINCREMENT, so their id takes whatever value is inserted, and SQLite may reuse ids of
     * deleted rows when none is given.
     */
    public static final String bloginfo= "create table bloginfo (id integer primary key,zid int,bkey int,uid int,btype int,addtime text,praiseuid int,title text,bsortkey text,username text,cityName text,photo text)";
   
    public static final String sort="create table sort (id integer primary key AUTOINCREMENT,sortid text,dname text,dimgurl text,dtype text,special text)";
    
    public static final String cb_reply= "create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)";
   
    public static final String friend="create table friend (id integer primary key ,uid int,friendid int,blogCount int,blogSum int,photo text,posttime text,regtime text,username text,uType int)";
}
