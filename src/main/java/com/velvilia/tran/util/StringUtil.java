/*
 * Static string helpers with no shared state. They upper-case plate numbers, pull link and image
 * pairs out of ad HTML, mask the middle of a string, remove a value from or join a String array,
 * and build an HTML line of liker names. isEmpty and isNotEmpty are the empty checks Validate
 * relies on.
 */
package com.velvilia.tran.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velvilia.tran.R;

public class StringUtil {
	
	//车牌号转大写
	public static String exChange(String carNome){
		// Each char is upper-cased on its own, so "jx1a2b" gives "JX1A2B". Null or empty input
		// yields "", never null.
		StringBuffer carNo=new StringBuffer();
		if(carNome!=null&&!"".equals(carNome)){
			char[] str=carNome.toCharArray();
			for(int i=0;i<str.length;i++){
				carNo.append((str[i]+"").toUpperCase());
			}
		}
		return carNo.toString();
	}
	
	
	/**
	 * 提取广告链接和图片地址
	 * @param str
	 * @return
	 */
	public static List<Map> getAdimgAndAdhref(String str){
		// All spaces are removed first, which is why the pattern is written without them (imgsrc,
		// not img src). str must not be null. Each match becomes a map with keys url and src.
		String r=str.replace(" ", "");
		String pattern="href='([^>]*)'target='_new'><imgsrc='([^>]*)'border=";
		Matcher m=Pattern.compile(pattern).matcher(r);
		List<Map> list=new ArrayList<Map>();
		while(m.find()){
			Map<String,String> map=new HashMap<String,String>();
			String url=m.group(1);
			String src=m.group(2);
			if(null!=url&&!"".equals(url)){
				int a=url.indexOf("http://");
				int b=url.indexOf("https://");
				if(a<0&&b<0){
					url="http://"+url;
				}
			}
			map.put("url", url);
			map.put("src", src);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Keeps the first start and last end characters and puts one * for each character between
	 * them, e.g. "13812345678", 3, 4 gives "138****5678". Null, empty, or no longer than start
	 * and end together comes back unchanged.
	 */
	public static String CutOut(String str, int start,  
	            int end) {  
	        if (str != null && !"".equals(str)  
	                && str.length() > start + end) {  
	            StringBuffer returnVaule = new StringBuffer();  
	            returnVaule.append(str.substring(0, start));  
	            for (int i = 0; i < str.substring(start, str.length() - end)  
	                    .length(); i++) {  
	                returnVaule.append("*");  
	            }  
	            returnVaule.append(str.substring(str.length() - end));  
	            str = returnVaule.toString();  
	        }  
	        return str;  
	    } 
	
	/**
	 * 
	 * 数组删除指定值
	 * */
	public static String[] delTem(String[] reasonList,String temp){  
        List<String> list=new ArrayList<String>();  
        for (int i = 0; i < reasonList.length; i++) {  
            list.add(reasonList[i]);  
        }  
        // remove(Object) drops only the first element equal to temp, so {"a","b","a"} with "a"
        // gives {"b","a"}. If the value is absent, a new array with the same contents comes back.
        list.remove(temp);  
        return list.toArray(new String[0]);  
    }   
	/**
	 * 
	 * 数组转字符串
	 * */
	public static String arrayToStr(String array[]){  
        StringBuffer sb = new StringBuffer();  
        for (int i = 0; i < array.length; i++) {  
            sb.append(array[i]);  
            sb.append(",");  
        }  
      String str=  sb.toString();  
        
      // Dropping the last character removes the trailing comma: {"a","b"} builds "a,b," and
      // returns "a,b". The array needs at least one element, because with none the end index is -1
      // and substring throws.
      str = str.substring(0,str.length()-1);  
             return str;  
    } 
	
	/**
	 * 拼接点赞人
	 * @param temp
	 * @return
	 */
	public static String matchCon(String[] temp){
		// The img src is the numeric drawable resource id turned into text, not a path.
		String pname="<img src=\""+R.drawable.praiseimg+"\" /> ";
		String ptemp="";
		int sum;
		if(temp.length>5){
			sum=5;
		}else{
			sum=temp.length;
		}
		for(int i = 0;i<sum;i++){
			// Each entry loses its first and last characters, so "[Li]" becomes "Li". Entries need
			// at least two characters.
			ptemp=temp[i].substring(1,temp[i].length()-1);
			// Names before the last get the 、 separator. The last name gets the 等人觉得很赞 suffix only
			// at index 4, that is, when five or more names came in. Three names end plainly, and
			// seven names show five with the suffix.
			if(i!=(sum-1)){
				pname+="<i><font color=#06538d>"+ptemp+"、</font></i>";
			}else if(i==(sum-1)&&i!=4){
				pname+="<i><font color=#06538d>"+ptemp+"</font></i>";
			}else{
				pname+="<i><font color=#06538d>"+ptemp+"</font>等人觉得很赞</i>";
			}
		}
		return pname;
	}
	public static boolean isEmpty(String str) {
		// Only null and zero length count as empty; " " does not.
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 是否非空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

}
