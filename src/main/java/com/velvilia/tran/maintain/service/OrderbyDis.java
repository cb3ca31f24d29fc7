/*
 * Sorts Busines nearest first by parsing the getDistance text as a double, so "0.8" comes before
 * "1.5". Text that is not a number throws NumberFormatException out of the sort.
 */
package com.velvilia.tran.maintain.service;

import com.velvilia.tran.maintain.model.Busines;

import java.util.Comparator;

public class OrderbyDis implements Comparator<Busines>
{
	private double lhsDistance;
	private double rhsDistance;
	@Override
	public int compare(Busines lhs, Busines rhs)
	{
		
		lhsDistance = Double.parseDouble(lhs.getDistance());
		rhsDistance = Double.parseDouble(rhs.getDistance());

		return lhsDistance - rhsDistance < 0 ? -1 : (lhsDistance - rhsDistance == 0 ? 0 : 1);
	}

}
