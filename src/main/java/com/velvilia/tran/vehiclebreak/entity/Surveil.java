/*
 * Parcelable record of one violation, passed between Android components as 42 strings and 2 ints.
 * A new Surveil() carries the values given in the field initializers, while the Parcel constructor
 * overwrites every field, so a rebuilt object holds only what was written. writeToParcel and the
 * Parcel constructor must walk the fields in the same sequence with matching read/write types,
 * since a Parcel stores no field names. CREATOR is the entry point the framework uses to rebuild
 * instances.
 */
package com.velvilia.tran.vehiclebreak.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 违章信息(带默认示例数据)
 */
public class Surveil implements Parcelable {
	/**
	 * Public, mutable fields. Any can be set to null, and writeString/readString carry that null
	 * through the parcel instead of restoring the initializer value.
	 */
	public String cjjg = "";
	public String username = "";
	public String hphm = "云A12345";
	public String hpzl = "";
	public String wfsj = "2013年04月07日12点12分12秒";
	public String wfxw = "1344";
	public String wfms = "机动车违反禁令指标指示的";
	public String xh = "";
	/**
	 * qrbj and hphm_head are the only int fields and the only ones sent with writeInt/readInt.
	 * Changing either to String means changing both parcel methods.
	 */
	public int qrbj = 0;
	public String cfd = "";
	public int hphm_head = 0;
	public String wfdz = "北京路昆明十中路口金江十区附近";
	public String wfjf = "";
	public String fxjgmc = "";
	public String fkje = "200";
	public String unok = "";
	public String jdsbh = "530194000000001";
	public String dsr = "张三";
	public String sfzmhm = "000000000000000000";
	public String zjcx = "";
	public String syxz = "";
	public String cllx = "小型普通客车";
	public String dsrdz = "示例省示例市示例区示例路1号";
	public String wfgd = "<<中华人民共和国道路交通安全法>>第三十八条";
	public String fltw = "<<中华人民共和国道路交通安全法>>第九十条：《云南省道路交通安全条例》第八十二条第九项";
	public String cljgmc = "";
	public String fyjg = "";
	public String ssjg = "";
	public String jbr = "";
	public String cljg = "530194";
	public String wfdd1 = "";
	public String lddm1 = "";
	public String ddms1 = "";
	public String wfsj1 = "";
	public String cjfs = "";
	public String bank = "";
	public String clsj = "";
	public String dabh = "";
	public String sd = "";
	public String znj = "";
	public String fxjg = "";
	public String wsjyw = "";
	public String jkbj = "";
	public String wfnr = "";

	public Surveil() {
	}

	/**
	 * Reads in the exact order of writeToParcel, which differs from declaration order: hphm_head
	 * comes before cfd, and fkje before fxjgmc. A new field must be inserted at the same position
	 * in both methods, or every later field shifts, e.g. a string read where an int was written.
	 */
	public Surveil(Parcel source) {
		this.cjjg = source.readString();
		this.username = source.readString();
		this.hphm = source.readString();
		this.hpzl = source.readString();
		this.wfsj = source.readString();
		this.wfxw = source.readString();
		this.wfms = source.readString();
		this.xh = source.readString();
		this.qrbj = source.readInt();
		this.hphm_head = source.readInt();
		this.cfd = source.readString();
		this.wfdz = source.readString();
		this.wfjf = source.readString();
		this.fkje = source.readString();
		this.fxjgmc = source.readString();
		this.unok = source.readString();
		this.jdsbh = source.readString();
		this.dsr = source.readString();
		this.sfzmhm = source.readString();
		this.zjcx = source.readString();
		this.syxz = source.readString();
		this.cllx = source.readString();
		this.dsrdz = source.readString();
		this.wfgd = source.readString();
		this.fltw = source.readString();
		this.cljgmc = source.readString();
		this.fyjg = source.readString();
		this.ssjg = source.readString();
		this.jbr = source.readString();
		this.cljg = source.readString();
		this.wfdd1 = source.readString();
		this.lddm1 = source.readString();
		this.ddms1 = source.readString();
		this.wfsj1 = source.readString();
		this.cjfs = source.readString();
		this.bank = source.readString();
		this.clsj = source.readString();
		this.dabh = source.readString();
		this.sd = source.readString();
		this.znj = source.readString();
		this.fxjg = source.readString();
		this.wsjyw = source.readString();
		this.jkbj = source.readString();
		this.wfnr = source.readString();
	}

	/**
	 * Required by Parcelable. The framework reads this static field and calls createFromParcel,
	 * which delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Surveil> CREATOR = new Creator<Surveil>() {
		@Override
		public Surveil createFromParcel(Parcel source) {
			return new Surveil(source);
		}

		@Override
		public Surveil[] newArray(int size) {
			return new Surveil[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cjjg);
		dest.writeString(this.username);
		dest.writeString(this.hphm);
		dest.writeString(this.hpzl);
		dest.writeString(this.wfsj);
		dest.writeString(this.wfxw);
		dest.writeString(this.wfms);
		dest.writeString(this.xh);
		dest.writeInt(this.qrbj);
		dest.writeInt(this.hphm_head);
		dest.writeString(this.cfd);
		dest.writeString(this.wfdz);
		dest.writeString(this.wfjf);
		dest.writeString(this.fkje);
		dest.writeString(this.fxjgmc);
		dest.writeString(this.unok);
		dest.writeString(this.jdsbh);
		dest.writeString(this.dsr);
		dest.writeString(this.sfzmhm);
		dest.writeString(this.zjcx);
		dest.writeString(this.syxz);
		dest.writeString(this.cllx);
		dest.writeString(this.dsrdz);
		dest.writeString(this.wfgd);
		dest.writeString(this.fltw);
		dest.writeString(this.cljgmc);
		dest.writeString(this.fyjg);
		dest.writeString(this.ssjg);
		dest.writeString(this.jbr);
		dest.writeString(this.cljg);
		dest.writeString(this.wfdd1);
		dest.writeString(this.lddm1);
		dest.writeString(this.ddms1);
		dest.writeString(this.wfsj1);
		dest.writeString(this.cjfs);
		dest.writeString(this.bank);
		dest.writeString(this.clsj);
		dest.writeString(this.dabh);
		dest.writeString(this.sd);
		dest.writeString(this.znj);
		dest.writeString(this.fxjg);
		dest.writeString(this.wsjyw);
		dest.writeString(this.jkbj);
		dest.writeString(this.wfnr);
	}
}
