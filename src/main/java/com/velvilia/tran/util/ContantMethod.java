/*
 * Static helpers for an Android app. They turn timestamps into relative Chinese labels, map
 * Chinese vehicle-type names to and from two-digit codes, and supply fixed lists of vehicle types
 * and province plate abbreviations. Further helpers read a stream into a string, decode a
 * downsampled bitmap, and check email, mobile and postal-code strings by regex. getStandardDate
 * falls back to convert2long for non-numeric input. The other methods share no state besides the
 * format constants.
 */
package com.velvilia.tran.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的方法
 */
public class ContantMethod {
	// 全局标签
	private static final String TAG = "ContantMethod";
	public static String DATE_FORMAT = "yyyy-MM-dd";
	private static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 转化时间为long类型
	 * 
	 * @param date
	 *            yyyy-MM-dd HH:mm:ss 格式的时间
	 * 
	 * @return 毫秒数，解析失败返回0
	 */
	public static long convert2long(String date) {

		// Null or empty input skips parsing and returns 0, and a parse failure is logged and also
		// returns 0, so 0 stands for both no time and the epoch.
		try {

			if (!TextUtils.isEmpty(date)) {
				// A new SimpleDateFormat is built per call and uses the device's default time
				// zone; the full pattern means a date-only string such as 2020-01-01 fails to
				// parse.
				SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT);
				return sf.parse(date).getTime();             
			}
		} catch (Exception e) {
			Log.e(TAG, "converstTimeToLong error:" + e.toString());
		}

		return 0;
	}

	/**
	 * 转化服务器时间为友好时间格式
	 * 
	 * @param timeStr
	 *            毫秒数
	 * 
	 * @return 多少天前 / 多少分钟前 / 刚刚
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t;
		try{
			// A numeric string is taken as epoch milliseconds. Anything else, null included, goes
			// through convert2long, and a failure there gives 0, so the label then counts days
			// since the epoch.
			t =  Long.parseLong(timeStr);
		}
		catch (Exception e) {
			//非long处理
			t = convert2long(timeStr);
		}
		// A time in the future makes this negative; every unit then ends at or below 0 and the
		// result is 刚刚.
		long time = System.currentTimeMillis() -t;
		// The divisions before 1000.0f are integer ones. For example, 90,500 ms gives second 90,
		// minute 2, hour 1 and day 1, so the result is "2分钟前".
		long second = (long) Math.ceil(time / 1000);// 秒前

		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前

		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时

		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Each test subtracts 1, so a unit must reach 2 to be chosen. For 30 hours, day is
		// ceil(1.25)=2 and gives 2天前. For 20 hours, day is 1, so it falls through and hour 20
		// gives 20小时前.
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// Reached when day rounds to 1 but hour reaches 24, e.g. exactly 86,400,000 ms, which
			// reads 1天 rather than 24小时.
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (second - 1 > 0) {
			if (second == 60) {
				sb.append("1分钟");
			} else {
				sb.append(second + "秒");
			}
		} else {
			sb.append("刚刚");
		}

		// Every unit label gets 前 appended; 刚刚 stands alone.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}

		return sb.toString();
	}

	/**
	 * Returns null when parsing or the substrings fail, since the exception is caught and s keeps
	 * its initial value.
	 */
	public static String getReplyTime(String createTime) {
		String s=null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long create=sdf.parse(createTime).getTime();
			
			//获取现在时间
			Calendar calendar=Calendar.getInstance();
			// Milliseconds elapsed since local midnight; a difference below this means the
			// creation time falls today, and each earlier day widens the window by 86,400,000 ms.
			long time=(calendar.get(Calendar.HOUR_OF_DAY)*3600+calendar.get(Calendar.MINUTE)*60+calendar.get(Calendar.SECOND))*1000;
			//毫秒数
			long ms=calendar.getTimeInMillis();
			
			// A creation time in the future gives a negative difference and is labelled as today.
			// createTime needs at least 16 characters for substring(11,16), which takes HH:mm.
			if(ms-create<time){
				//今天
				s="今天"+createTime.substring(11,16);
			}else{
				//昨天  1000*60*60*24
				if(ms-create<1000*60*60*24+time){
					s="昨天"+createTime.substring(11,16);
				}else{
					//前天
					if((ms-create)<(1000*60*60*24*2)+(time)){
						// 1000*60*60*24*2 is 172,800,000 and still fits in an int, so the int
						// arithmetic here does not overflow.
						s="前天"+createTime.substring(11,16);
					}else{
						//其他
						s=createTime.substring(5,10);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
		
	}
	
	/**
	 * A new list of all 25 type names on each call, in code order 01 to 25 except the first two
	 * swapped, since 小型汽车 maps to 02 and 大型汽车 to 01.
	 */
	public static List<String> getVechileType(){
		List<String> list=new ArrayList<String>();
		list.add("小型汽车");
		list.add("大型汽车");
		list.add("使馆汽车");
		list.add("领馆汽车");
		list.add("境外汽车");
		list.add("外籍汽车");
		list.add("两、三轮摩托车");
		list.add("轻便摩托车");
		list.add("使馆摩托车");
		list.add("领馆摩托车");
		list.add("境外摩托车");
		list.add("外籍摩托车");
		list.add("农用运输车");
		list.add("拖拉机");
		list.add("挂车");
		list.add("教练汽车");
		list.add("教练摩托车");
		list.add("试验汽车");
		list.add("试验摩托车");
		list.add("临时入境汽车");
		list.add("临时入境摩托车");
		list.add("临时行驶车");
		list.add("警用汽车");
		list.add("警用摩托");
		list.add("非机动车");
				
		return list;
	}

	/**
	 * The 8 names here and the 17 in getVechileTypeelse split the full 25-name list between them,
	 * with no name in both.
	 */
	public static List<String> getVechileTypemain(){
		List<String> list=new ArrayList<String>();
		list.add("小型汽车");
		list.add("大型汽车");
		list.add("使馆汽车");
		list.add("领馆汽车");
		list.add("境外汽车");
		list.add("外籍汽车");
		list.add("临时行驶车");
		list.add("警用汽车");


				
		return list;
	}
	
	public static List<String> getVechileTypeelse(){
		List<String> list=new ArrayList<String>();
		list.add("两、三轮摩托车");
		list.add("轻便摩托车");
		list.add("使馆摩托车");
		list.add("领馆摩托车");
		list.add("境外摩托车");
		list.add("外籍摩托车");
		list.add("农用运输车");
		list.add("拖拉机");
		list.add("挂车");
		list.add("教练汽车");
		list.add("教练摩托车");
		list.add("试验汽车");
		list.add("试验摩托车");
		list.add("临时入境汽车");
		list.add("临时入境摩托车");
		list.add("警用摩托");
		list.add("非机动车");
				
		return list;
	}
	
	/**
	 * Maps each name from getVechileType to its two-digit string code, so leading zeros are kept;
	 * getVehicleType is the exact inverse. Null, empty or unknown input yields an empty string.
	 */
	public static String getVehicleValue(String vehicleType){ 
		String va="";
		if(vehicleType!=null&&!TextUtils.isEmpty(vehicleType)&&vehicleType.length()>0){
			if("小型汽车".equals(vehicleType)){
				va="02";
			}else
				if("大型汽车".equals(vehicleType)){
				va="01";
			}else
				if("使馆汽车".equals(vehicleType)){
				va="03";
			}else
				if("领馆汽车".equals(vehicleType)){
				va="04";
			}else
				if("境外汽车".equals(vehicleType)){
					 va="05";
				 }else
				if("外籍汽车".equals(vehicleType)){
					va="06";
				}else
				   if("两、三轮摩托车".equals(vehicleType)){
					   va="07";
				   }else
				if("轻便摩托车".equals(vehicleType)){
					va="08";
				}else
					if("使馆摩托车".equals(vehicleType)){
					va="09";
				}else
					if("领馆摩托车".equals(vehicleType)){
					va="10";
				}else
					 if("境外摩托车".equals(vehicleType)){
						 va="11";
					 }else
					  if("外籍摩托车".equals(vehicleType)){
						  va="12";
					  }else
					   if("农用运输车".equals(vehicleType)){
						   va="13";
					   }else
					   if("拖拉机".equals(vehicleType)){
						   va="14";
					   }else
					   if("挂车".equals(vehicleType)){
						   va="15";
					   }else
					   if("教练汽车".equals(vehicleType)){
						   va="16";
					   }else
					   if("教练摩托车".equals(vehicleType)){
						   va="17";
					   }else
					   if("试验汽车".equals(vehicleType)){
						   va="18";
					   }else
					   if("试验摩托车".equals(vehicleType)){
						   va="19";
					   }else
					   if("临时入境汽车".equals(vehicleType)){
						   va="20";
					   }else
					   if("临时入境摩托车".equals(vehicleType)){
						   va="21";
					   }else
					   if("临时行驶车".equals(vehicleType)){
						   va="22";
					   }else
					   if("警用汽车".equals(vehicleType)){
						   va="23";
					   }else
					   if("警用摩托".equals(vehicleType)){
						   va="24";
					   }else
					   if("非机动车".equals(vehicleType)){
						   va="25";
					   }
					   
					   
				   
				
		}
		return va;
	}
	
	/**
	 * Reverses getVehicleValue: only the exact strings 01 to 25 are recognised, so 1 or 001 yields
	 * an empty string.
	 */
	public static String getVehicleType(String code){ 
		String va="";
		if(code!=null&&!TextUtils.isEmpty(code)&&code.length()>0){
			if("02".equals(code)){
				va="小型汽车";
			}else
				if("01".equals(code)){
				va="大型汽车";
			}else
				if("03".equals(code)){
				va="使馆汽车";
			}else
				if("04".equals(code)){
				va="领馆汽车";
			}else
				if("05".equals(code)){
					 va="境外汽车";
				 }else
				if("06".equals(code)){
					va="外籍汽车";
				}else
				   if("07".equals(code)){
					   va="两、三轮摩托车";
				   }else
				if("08".equals(code)){
					va="轻便摩托车";
				}else
					if("09".equals(code)){
					va="使馆摩托车";
				}else
					if("10".equals(code)){
					va="领馆摩托车";
				}else
					 if("11".equals(code)){
						 va="境外摩托车";
					 }else
					  if("12".equals(code)){
						  va="外籍摩托车";
					  }else
					   if("13".equals(code)){
						   va="农用运输车";
					   }else
					   if("14".equals(code)){
						   va="拖拉机";
					   }else
					   if("15".equals(code)){
						   va="挂车";
					   }else
					   if("16".equals(code)){
						   va="教练汽车";
					   }else
					   if("17".equals(code)){
						   va="教练摩托车";
					   }else
					   if("18".equals(code)){
						   va="试验汽车";
					   }else
					   if("19".equals(code)){
						   va="试验摩托车";
					   }else
					   if("20".equals(code)){
						   va="临时入境汽车";
					   }else
					   if("21".equals(code)){
						   va="临时入境摩托车";
					   }else
					   if("22".equals(code)){
						   va="临时行驶车";
					   }else
					   if("23".equals(code)){
						   va="警用汽车";
					   }else
					   if("24".equals(code)){
						   va="警用摩托";
					   }else
					   if("25".equals(code)){
						   va="非机动车";
					   }
					   
					   
				   
				
		}
		return va;
	}
	
	/**获取车牌省份简称
	 */
	public static List<String> getVehiclePriv(){
		// 31 one-character plate prefixes, index-aligned with getVehiclePrivdet, so the same
		// position gives the full province name, e.g. 琼 at index 2 and 海南 at index 2.
		List<String> list=new ArrayList<String>();
		list.add("云");
		list.add("青");
		list.add("琼");
		list.add("鲁");
		list.add("渝");
		list.add("京");
		list.add("津");
		list.add("冀");
		list.add("晋");
		list.add("蒙");
		list.add("辽");
		list.add("吉");
		list.add("黑");
		list.add("沪");
		list.add("苏");
		list.add("浙");
		list.add("皖");
		list.add("闽");
		list.add("赣");
		list.add("豫");
		list.add("鄂");
		list.add("湘");
		list.add("粤");
		list.add("桂");
		list.add("川");
		list.add("贵");
		list.add("藏");
		list.add("陕");
		list.add("甘");
		list.add("宁");
		list.add("新");
		
		
		return list;
	}
	
	/**获取车牌详细地址
	 */
	public static List<String> getVehiclePrivdet(){
		List<String> list=new ArrayList<String>();
		list.add("云南");
		list.add("青海");
		list.add("海南");
		list.add("山东");
		list.add("重庆");
		list.add("北京");
		list.add("天津");
		list.add("河北");
		list.add("山西");
		list.add("内蒙古");
		list.add("辽宁");
		list.add("吉林");
		list.add("黑龙江");
		list.add("上海");
		list.add("江苏");
		list.add("浙江");
		list.add("安徽");
		list.add("福建");
		list.add("江西");
		list.add("河南");
		list.add("湖北");
		list.add("湖南");
		list.add("广东");
		list.add("广西");
		list.add("四川");
		list.add("贵州");
		list.add("西藏");
		list.add("陕西");
		list.add("甘肃");
		list.add("宁夏");
		list.add("新疆");
		
		
		return list;
	}
	
	
	
	/**
	 * stringToString 返回string字符串
	 * 
	 * @param inputStream
	 *            InputStream
	 * @return String(inputString)
	 * 
	 */
	public static String inputStringToString(InputStream inputStream) {
		StringBuffer sb = new StringBuffer();
		if (inputStream != null) {

			try {
				// Decodes with the platform default charset.
				BufferedReader tBufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				String inputString = new String("");
				// readLine drops line terminators and none are re-added, so multi-line input is
				// joined without separators. Null input returns an empty string, and a read error
				// returns the text read so far.
				while ((inputString = tBufferedReader.readLine()) != null) {
					sb.append(inputString);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 图片的缩放方法
	 * 
	 * @param inStream
	 *            ：输入流
	 * @param width
	 *            ：最大宽度
	 * @param height
	 *            ：最大高度
	 * @return 缩放后的图片
	 * @throws IOException
	 */
	public static Bitmap decodeStream(InputStream inStream, int width,
			int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		// The stream is read fully into memory because it is decoded twice and cannot be rewound.
		byte[] data = StreamTools.readStream(inStream); // 把流转成字节码类型的数字
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int w = options.outWidth; // 从options中获得 图片的宽和高
		int h = options.outHeight;
		int ratio = 1;
		// Only the longer side is checked against its limit, with a square image counted as
		// landscape. For example, 3000x2000 with width 1000 gives ratio 3000/1000=3. An
		// undecodable image leaves outWidth at -1, so ratio stays 1.
		if (w >= h && w > width) { // 横屏模式: ratio为宽缩放的比列
			ratio = w / width;
		} else if (w < h && h > height) { // 竖屏模式: ratio为高缩放的比列
			ratio = h / height;
		}
		if (ratio <= 0) {
			ratio = 1; // 保证图片的缩放比例最小为1
		}
		System.out.println("<strong>图片</strong>的缩放比例值ratio = " + ratio);
		options.inJustDecodeBounds = false;
		// BitmapFactory rounds inSampleSize down to a power of two, so ratio 3 decodes at half
		// size, not a third.
		options.inSampleSize = ratio;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options); // 把b[]--->bm对象(byte[]->bitmap)
	}

	// 验证email
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		if (m.matches() || strEmail.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNum
	 * @return 是否为手机号码或空串
	 */
	public static boolean isCellphone(String phoneNum) {
		// Exactly 11 digits starting with 1, e.g. 13800000000; an empty string also passes.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneNum);
		if (matcher.matches() || phoneNum.equals(""))
			return true;
		else
			return false;

	}

	/**
	 * 验证邮编
	 * 
	 * @param postCode
	 * @return 是否为邮编或空串
	 */
	public static boolean isPostCode(String postCode) {
		// Six digits with a nonzero first digit, so 100000 passes and 012345 fails; an empty
		// string also passes.
		Pattern pattern = Pattern.compile("[1-9][0-9]{5}");
		Matcher matcher = pattern.matcher(postCode);
		if (matcher.matches() || postCode.equals(""))
			return true;
		else
			return false;
	}

}
