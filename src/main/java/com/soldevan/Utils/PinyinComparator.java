/*
 * Orders city rows by their sort-letter group, with special groups placed around the ordinary
 * letters.
 */
package com.soldevan.Utils;

import com.soldevan.AppData.CityItem;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityItem> {
	@Override
	public int compare(CityItem o1, CityItem o2) {
		// Rows of one group keep their order; "GPS" goes first, then "热门", and "#" last.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("GPS")|| o2.getSortLetters().equals("GPS")) {
			return o1.getSortLetters().equals("GPS") ? -1 : 1;
		} else if (o1.getSortLetters().equals("热门")|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")|| o2.getSortLetters().equals("热门")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
