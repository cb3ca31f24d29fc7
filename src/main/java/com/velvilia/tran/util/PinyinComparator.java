/*
 * Sorts ProvinceModel entries by city letter. Any entry whose letter is "热门" goes ahead of all
 * others, and the rest compare by String.compareTo.
 */
package com.velvilia.tran.util;

import com.velvilia.tran.entity.ProvinceModel;

import java.util.Comparator;

/**
 * 按城市首字母排序，"热门"排在最前
 */
public class PinyinComparator implements Comparator<ProvinceModel> {

    @Override
    public int compare(ProvinceModel o1, ProvinceModel o2) {
        if (o2.getCityLetter().equals("热门"))
            return o1.getCityLetter().equals("热门") ? 0 : 1;
        if (o1.getCityLetter().equals("热门"))
            return -1;
        return o1.getCityLetter().compareTo(o2.getCityLetter());

    }

}
