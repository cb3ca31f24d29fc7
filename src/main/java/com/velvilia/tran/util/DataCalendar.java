/*
 * Splits the span between two yyyy-MM-dd dates into whole years, months and days, and renders it
 * as Chinese text. Both dates are parsed once in the constructor. Each getter then recomputes its
 * part from the two calendars. All three parts borrow one month when the end day-of-month is below
 * the start's.
 */
package com.velvilia.tran.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/***
 * 计算两个日期(yyyy-MM-dd)之间相差的年、月、天
 */

public class DataCalendar {
    private Calendar datebegin = Calendar.getInstance();
    private Calendar dateend = Calendar.getInstance();
    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    
    public DataCalendar(String begin,String end) throws ParseException{
    	datebegin.setTime(df.parse(begin));
    	dateend.setTime(df.parse(end));
    }
    
    //对比day 
    private boolean compareTo(){
    	boolean istrue=false;
    	int d1=datebegin.get(Calendar.DATE);
    	int d2=dateend.get(Calendar.DATE);
    	if(d1>d2){//对于第一个月暂时不处理
    		//相差月份
    		istrue=true;
        }
    	return istrue;
    }
    
    private int CalculatorYear() {
    
    	int result=0;
    	int y1= datebegin.get(Calendar.YEAR);
    	int y2= dateend.get(Calendar.YEAR);
    	int m1=datebegin.get(Calendar.MONTH);
    	int m2=dateend.get(Calendar.MONTH);
    	result=(y2-y1);
    	//如果相差的天数需要向前借一个月
    	if(compareTo()){
    		m2--;//借一个月
    	}
    	if(m1>m2){
    		result--;
    	}
        return result;
    }
	/**
	 * 计算月份差，其余元素不考虑
	 * @return
	 */
	private int CalculatorMonth() {
		int mon=0;
		int m1=datebegin.get(Calendar.MONTH);
    	int m2=dateend.get(Calendar.MONTH);
    
    	//如果相差的天数需要向前借一个月
    	if(compareTo()){
    		m2--;//借一个月
    	}
		if(m2>=m1)
			mon=m2-m1;
		else if(m2<m1){
			// For the same dates this gives 1+12-4=9 months.
			mon=(m2+12)-m1;
		}
		return mon;
	}
	/***
	 * 计算相差日期
	 * @return
	 */
	private int CalculatorDay(){
		
		int d1=datebegin.get(Calendar.DATE);
		int d2=this.dateend.get(Calendar.DATE);
		int day=0;
		if(d2>=d1) //处理月份
			day=d2-d1;
		else if(d2<d1){
			//处理需要借一个月的问题
			Calendar cal=Calendar.getInstance();
			cal.setTime(this.dateend.getTime());
			cal.set(Calendar.DATE,1);//月第一天
			// Stepping back from the 1st of the end month reaches the previous month, and its
			// length is used. February 2021 has 28 days, so 28-20+10=18. For 2020-01-31 to
			// 2020-03-01, 29-31 clamps to 0, giving 1 day.
			cal.add(Calendar.DATE, -1);
			int value=cal.getActualMaximum(Calendar.DATE);//给定日历字段的最大值
			day=Math.max(value-d1,0)+d2;
		}
		return day;
	}

    public int getYear() {
        // An end date before the begin date is reported as 0 years.
        return CalculatorYear()>0?CalculatorYear():0;
    }

    public int getMonth() {
        int mon=CalculatorMonth()%12;
      
        return mon>0?mon:0;
    }

 
    private int getDay() { 
        return CalculatorDay();
    }
    /***
     * 开始 默认转化
     * @param format
     * @return
     */
	public String getDate(int format) {
		String date="";
		// Format 1 gives years and months, and 0 gives years only. Any other value adds days,
		// written as 年零N天 when months are 0.
		switch(format){
			case 1:
				if(getMonth()>0) {
					date=getYear()+"年"+getMonth()+"个月";
				}else{
					date=getYear()+"年";
				}	break;
			case 0:
				date=getYear()+"年";
				break;
			default:
				if(getMonth()>0){
					if(getDay()>0){
						date=getYear()+"年"+getMonth()+"个月"+getDay()+"天";
					}else{
						date=getYear()+"年"+getMonth()+"个月";
					}
				}else {
					if(getDay()>0)
						date=getYear()+"年零"+getDay()+"天";
					else
						date=getYear()+"年";
				}
		        break;
		}

		return date;
	}
}
