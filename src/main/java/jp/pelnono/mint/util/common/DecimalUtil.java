package jp.pelnono.mint.util.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;

/**
 * DecimalUtil.java
 * BigDecimal ユーティリティ
 *
 */
public class DecimalUtil {

	/**
	 * 指定した BigDecimal を指定したフォーマットの数値に変換する
	 * @param decimal
	 * @param formatString
	 * @return 数値
	 */
	public static String format(BigDecimal decimal, String formatString) {
		// A new DecimalFormat is built per call; an invalid pattern throws
		// IllegalArgumentException.
		DecimalFormat f = new DecimalFormat(formatString);
		return f.format(decimal);
	}

	/**
	 * BigDecimal を整数値の形式で数値に変換する
	 * @param decimal
	 * @return 数値
	 */
	public static String format(BigDecimal decimal) {
		// Groups by three with no fraction digits, e.g. 1234567.4 becomes "1,234,567".
		return format(decimal, "###,###");
	}

	/**
	 * BigDecimal の合計値を求める
	 * @param decimalList
	 * @return 合計値
	 */
	public static BigDecimal calcSum(Collection<BigDecimal> decimalList) {
		// An empty collection yields zero.
		BigDecimal sum = new BigDecimal("0");
		Iterator<BigDecimal> i = decimalList.iterator();
		while (i.hasNext()) {
			sum = sum.add(i.next());
		}
		return sum;
	}

	/**
	 * 指定したオブジェクトが BigDecimal 型かどうかを判定する
	 * @param o
	 * @return 判定結果
	 */
	public static boolean isBigDecimal(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof BigDecimal) {
			return true;
		}
		return false;
	}

	/**
	 * 指定した文字列中の , (カンマ)を除去する
	 * @param str
	 * @return , (カンマ)を除去した文字列
	 */
	public static String removeComma(String str) {
		// The argument is a regular expression, but a comma has no special meaning in it.
		return str.replaceAll(",", "");
	}


}
