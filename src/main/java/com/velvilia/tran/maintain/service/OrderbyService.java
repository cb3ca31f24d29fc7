/*
 * Sorts Busines by parsing the getLevel text as a double, lowest level first, so "3.5" comes
 * before "4.0". Reverse the comparator to put the highest level first.
 */
package com.velvilia.tran.maintain.service;

import com.velvilia.tran.maintain.model.Busines;

import java.util.Comparator;

public class OrderbyService implements Comparator<Busines>
{
	private double lhsLevel;
	private double rhsLevel;
	@Override
	public int compare(Busines lhs, Busines rhs)
	{
		
		lhsLevel = Double.parseDouble(lhs.getLevel());
		rhsLevel = Double.parseDouble(rhs.getLevel());

		return lhsLevel - rhsLevel < 0 ? -1 : (lhsLevel - rhsLevel == 0 ? 0 : 1);
	}

}
