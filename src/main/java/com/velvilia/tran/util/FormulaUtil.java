/*
 * Maps a kilometre count to type 20 or 21 and a price to type 23 to 26 by fixed ranges.
 */
package com.velvilia.tran.util;

public class FormulaUtil {
    public static final int getCareType(long kilometre){
    	int careType=0;
    	if(kilometre>= 10000){
    		 // From 10000 up only the remainder counts: 12600 gives 2600 and so 20, while 10400
    		 // gives 400 and so 21.
    		 long kinMetre=kilometre%10000;
    		if(kinMetre<7500 && kinMetre>=2500){
    			careType=20;
    		}else{
    			careType=21;
    		}
    	}else if(kilometre>= 7500){
    		careType=21;
    	}else{
    		careType=20;
    	}
    	return careType;
    }
    
    /***
	 * 按价格区间返回价格类型
	 */
	public static final int getPriceType(Double price){
		int priceType=23;
		if(price>=10 && price<=15){
			priceType=24;
		}else if(price>15 && price<=30){
			priceType=25;
		}else if(price>30){
			priceType=26;
		}
		return priceType;
	}
}
