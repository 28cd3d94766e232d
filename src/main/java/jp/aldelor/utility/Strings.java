/*
 * Orders strings naturally: where both strings reach a digit, the whole digit runs are compared as
 * BigInteger values of any length, and any other characters compare by char code, so "F" sorts
 * before "f".
 */
package jp.aldelor.utility;

import java.math.BigInteger;
import java.util.Comparator;

public class Strings {

	/**
	 * Compares runs of digits by their value and other characters one by one, so "file2" comes
	 * before "file10".
	 */
	public static Comparator<String> getNaturalComparator() {
		return new Comparator<String>() {
			public int compare(String s1, String s2) {
				int i = 0;
				int j = 0;
				while (i < s1.length() && j < s2.length()) {
					char c1 = s1.charAt(i);
					char c2 = s2.charAt(j);
					if (Character.isDigit(c1) && Character.isDigit(c2)) {
						int start1 = i;
						int start2 = j;
						while (i < s1.length() && Character.isDigit(s1.charAt(i))) i++;
						while (j < s2.length() && Character.isDigit(s2.charAt(j))) j++;
						// Runs of equal value, as "01" and "1", fall through, and the scan goes on
						// after both runs.
						int result = new BigInteger(s1.substring(start1, i)).compareTo(new BigInteger(s2.substring(start2, j)));
						if (result != 0) return result;
					} else {
						if (c1 != c2) return c1 - c2;
						i++;
						j++;
					}
				}
				// When one string runs out first, the other sorts later: "file" against "file2"
				// ends with i = j = 4 and returns 0 - 1 = -1.
				return (s1.length() - i) - (s2.length() - j);
			}
		};
	}
}
