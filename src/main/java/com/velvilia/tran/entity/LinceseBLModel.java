/*
 * Holds one serializable record pairing driversfzmhm with jszwf_detail and its update time, plus a
 * numeric id, with a toString that lists all four.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class LinceseBLModel implements Serializable {
    /**
     * A primitive int, so it reads 0 until setId is called; its accessors also use int, so unlike
     * Driver no null can reach it.
     */
    private int id;
    private String driversfzmhm;//身份证明号码
    private String jszwf_detail;
    private String jszwf_gxsj;//更新时间

    public String getDriversfzmhm() {
        return driversfzmhm;
    }

    public void setDriversfzmhm(String driversfzmhm) {
        this.driversfzmhm = driversfzmhm;
    }


    public String getJszwf_detail() {
        return jszwf_detail;
    }

    public void setJszwf_detail(String jszwf_detail) {
        this.jszwf_detail = jszwf_detail;
    }

    public String getJszwf_gxsj() {
        return jszwf_gxsj;
    }

    public void setJszwf_gxsj(String jszwf_gxsj) {
        this.jszwf_gxsj = jszwf_gxsj;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null strings print as 'null' in quotes, so a new object gives LinceseBLModel{id=0,
     * driversfzmhm='null', jszwf_detail='null', jszwf_gxsj='null'}.
     */
    @Override
    public String toString() {
        return "LinceseBLModel{" +
                "id=" + id +
                ", driversfzmhm='" + driversfzmhm + '\'' +
                ", jszwf_detail='" + jszwf_detail + '\'' +
                ", jszwf_gxsj='" + jszwf_gxsj + '\'' +
                '}';
    }
}
