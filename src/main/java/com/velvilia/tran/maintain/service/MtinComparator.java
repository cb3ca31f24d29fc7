/*
 * Gives lists of BusinesPackage a sort order by getPackageType, for Collections.sort or List.sort.
 * Since those sorts are stable, packages of equal type keep their order.
 */
package com.velvilia.tran.maintain.service;

import com.velvilia.tran.entity.BusinesPackage;

import java.util.Comparator;

public class MtinComparator implements Comparator<BusinesPackage> {
	@Override
	public int compare(BusinesPackage model1, BusinesPackage model2) {
		// Ascending by getPackageType; equal types return 0.
		if(model1.getPackageType() > model2.getPackageType()){
			return 1;
		}else if(model1.getPackageType() < model2.getPackageType()){
			return -1;
		}else{
			return 0;
		}
	}

}
