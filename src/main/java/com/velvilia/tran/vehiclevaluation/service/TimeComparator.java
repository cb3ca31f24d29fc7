/*
 * Sorts CarModel entries in descending order of the first four characters of their model name,
 * ignoring case.
 */
package com.velvilia.tran.vehiclevaluation.service;

import com.velvilia.tran.entity.CarModel;

import java.util.Comparator;

public class TimeComparator implements Comparator<CarModel>{

	@Override
	public int compare(CarModel carModel1, CarModel carModel2) {
		/*后面的和前面的比较，如果大于零就把大的放到前面*/
		if(carModel1.getModelName().substring(0,4).compareToIgnoreCase(carModel2.getModelName().substring(0,4)) < 0){
			return 1;
		}else if(carModel1.getModelName().substring(0,4).compareToIgnoreCase(carModel2.getModelName().substring(0,4)) == 0){
			return 0;
		}else{
			return -1;
		}
	}

}
