package com.velvilia.tran.maintain.service;

import com.velvilia.tran.entity.ServiceItem;

import java.util.Comparator;

public class ServiceComparator implements Comparator<ServiceItem> {
	@Override
	public int compare(ServiceItem model1, ServiceItem model2) {
		
		// Ascending by parsed price. Items with a null price sort first; equal prices compare
		// as 0.
		if((model1.getPrice()!=null)&&(model2.getPrice()!=null)){
			double pri1 = Double.parseDouble(model1.getPrice());
			double pri2 = Double.parseDouble(model2.getPrice());

			return Double.compare(pri1, pri2);
		}else if(model1.getPrice()==null && model2.getPrice()==null){
			return 0;
		}else if(model1.getPrice()==null){
			return -1;
		}else{
			return 1;
		}
		
	}

}
