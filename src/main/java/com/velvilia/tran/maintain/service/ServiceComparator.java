package com.velvilia.tran.maintain.service;

import com.velvilia.tran.entity.ServiceItem;

import java.util.Comparator;

public class ServiceComparator implements Comparator<ServiceItem> {
	@Override
	public int compare(ServiceItem model1, ServiceItem model2) {
		
		// Ascending by parsed price. If either price is null, or the prices are equal, the result
		// is -1.
		if((model1.getPrice()!=null)&&(model2.getPrice()!=null)){
			double pri1 = Double.parseDouble(model1.getPrice());
			double pri2 = Double.parseDouble(model2.getPrice());

			if(pri1 > pri2){
				return 1;
			}else{
				return -1;
			}
		}else{
			return -1;
		}
		
	}

}
