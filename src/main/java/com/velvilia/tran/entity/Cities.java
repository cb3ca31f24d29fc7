/*
 * Holds the datas and provs arrays as one serializable object; each getter returns the stored
 * array itself, so changes made through it show here.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class Cities implements Serializable {
    private Datas[] datas;
    private Provs[] provs;

    public Datas[] getDatas() {
        return datas;
    }

    public void setDatas(Datas[] datas) {
        this.datas = datas;
    }

    public Provs[] getProvs() {
        return provs;
    }

    public void setProvs(Provs[] provs) {
        this.provs = provs;
    }
}
