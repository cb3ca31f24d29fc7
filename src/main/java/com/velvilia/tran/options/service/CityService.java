/*
 * Wraps CityDAO to query and fill the City table. The table holds a two-level hierarchy: provinces
 * are stored with cpid "0", and cities store their province's name as cpid. saveCitys builds this
 * from an XML resource, and getCityListBypid and getScrollData read one level back, such as the
 * provinces under "0" or the cities under a province name.
 */
package com.velvilia.tran.options.service;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.velvilia.tran.options.dao.CityDAO;
import com.velvilia.tran.options.model.City;

import java.util.List;

/**
 * 城市Service操作类
 *
 */
public class CityService {

	/**
	 * city dao对象
	 */
	private CityDAO dao;
	
	public CityService(Context context) {
		this.dao = new CityDAO(context);
	}
	

	/**
	 * A null or empty pid returns every row. Otherwise pid is quoted with single quotes doubled,
	 * so O'Hare becomes 'O''Hare'.
	 */
	public List<City> getCityListBypid(String pid){

		String sql = "select * from City";
		if(pid !=null && ! "".equals(pid)){
			sql += "  where  cpid = '"+pid.replace("'", "''")+"'";
		}
		return dao.getEntityBySql(sql);
	}
	
	/**
	 * 根据cname获得City对象
	 *
	 * @return
	 */
	public City getCity(String name) {
		// String.valueOf turns a null name into the text "null", and that text is then used in the
		// search.
		String sql = "select * from City  where  cname ='" + String.valueOf(name).replace("'", "''") + "'";
		List<City> list = dao.getEntityBySql(sql);
		if (list == null || list.isEmpty()) {
			return null;
		}
		// When several rows share the name, the first one returned by the query is used.
		return list.get(0);
	}
	/**
	 * 统计总条数
	 *
	 * @return
	 */
	public long getCount() {
		return dao.getCount();
	}
	/**
	 * 加入一个处理
	 *
	 * @param city
	 *            参数对象
	 * @exception Exception
	 */
	public void add(City city) throws Exception{
		dao.save(city);
	}
	
	/**
	 * 获得下拉框资源数据
	 *
	 * @param pid
	 * @return
	 */
	public String[] getScrollData(String pid) {
		// Returns the cname values in the order the query returns them. The array is empty when no
		// rows match.
		List<City> list = this.getCityListBypid(pid);
		String[] array = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			City city = list.get(i);
			array[i] = city.getCname();
		}
		return array;
	}
	
	/**
	 * 存储城市
	 *
	 * @param parser
	 * @exception Exception
	 */
	public void saveCitys(XmlResourceParser parser) throws Exception{
		
		// Walks the parser event by event until END_DOCUMENT and acts only on start tags.
		int type = parser.getEventType();
		// A city that appears before any province tag gets cpid "0", the same value used for
		// provinces.
		String provinceName = "0";

		while (XmlResourceParser.END_DOCUMENT != type) {
			switch (type) {
				case XmlResourceParser.START_TAG :{
					if ("province".equals(parser.getName())) {
						City city = new City();
						// The province name is read from its second attribute by index, not by
						// attribute name.
						String name = parser.getAttributeValue(1);
						city.setCname(name);
						city.setCpid("0");
						this.dao.save(city);
						provinceName=city.getCname();
					}else if ("city".equals(parser.getName())) {
						City city = new City();
						// City tags read the code from attribute 0 and the name from attribute 1.
						// The cpid is the most recently saved province name, so cities must follow
						// their province in the XML.
						String code = parser.getAttributeValue(0);
						String name = parser.getAttributeValue(1);
						city.setCname(name);
						city.setCcode(code);
						System.out.print(provinceName);
						city.setCpid(provinceName);
						this.dao.save(city);
					}
					break;
				}
			}
			type = parser.next();
		}
	
	}
}
