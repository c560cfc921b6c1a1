package com.evvimex.lib.utils;

import com.evvimex.lib.entity.House;

import java.util.Comparator;

public class PinyinComparatorUtils implements Comparator<House> {

	public int compare(House o1, House o2) {
		int flag = 0;
		try {
			// Equal letters, "@" or "#" too, count as equal; "@" sorts before other letters and
			// "#" after them. Any exception, such as a null sort letter, counts as equal.
			if (o1 == o2 || o1.getSortLetters().equals(o2.getSortLetters())){
				flag = 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				flag = -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				flag = 1;
			}else{
				flag = o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		} catch (Exception e) {
			flag = 0;
		}
		return flag;
	}

}
