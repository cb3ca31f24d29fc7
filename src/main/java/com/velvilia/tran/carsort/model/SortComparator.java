/*
 * Orders ListModel items by String.compareTo on their getModelSort text.
 */
package com.velvilia.tran.carsort.model;

import java.util.Comparator;

public class SortComparator implements Comparator<ListModel>{

	@Override
	public int compare(ListModel lhs, ListModel rhs) {
		return lhs.getModelSort().compareTo(rhs.getModelSort());
	}
	
}
