/*
 * Sorts AllBrand entries by initial: "@" first, "#" last, and all other initials between them in
 * String order.
 */
package com.velvilia.tran.vehiclevaluation.service;

import com.velvilia.tran.entity.AllBrand;

import java.util.Comparator;

public class PininComparator implements Comparator<AllBrand> {

    public int compare(AllBrand o1, AllBrand o2) {
        // Equal initials tie here first, so two "@" entries never reach the "@" branch; for
        // example "@", "B", "#" stays in that order.
        if (o1.getInitial().equals(o2.getInitial())) {
            return 0;
        } else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
            return -1;
        } else if (o1.getInitial().equals("#") || o2.getInitial().equals("@")) {
            return 1;
        } else {
            return o1.getInitial().compareTo(o2.getInitial());
        }
    }

}
