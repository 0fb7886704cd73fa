package jp.pelnono.mint.util.common;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * DateUtil.java
 * 日付ユーティリティ
 */
public class DateUtil {

	/**
	 * long 値を日付に変換する
	 * @param time
	 * @param pattern
	 * @return 日付
	 * @throws Throwable
	 */
	public static String getDate(long time, String pattern) throws Throwable {
		// The pattern follows DateFormatUtils rules and formats in the default time zone.
		return DateFormatUtils.format(time, pattern);
	}

	/**
	 * 日付を指定したフォーマットの日付に変換する
	 * @param ymdDate 日付（yyyymmdd または yyyymmddhhmmss）
	 * @param pattern フォーマット
	 * @return 日付
	 */
	public static String getDate(String ymdDate, String pattern) throws Throwable {
		long time = getTime(ymdDate);
		return DateFormatUtils.format(time, pattern);
	}

	/**
	 * 日付を yyyyMMddHHmmss の日付に変換する
	 * @param ymdDate
	 * @return 日付
	 * @throws Throwable
	 */
	public static String getDate(String ymdDate) throws Throwable {
		return getDate(ymdDate, "yyyyMMddHHmmss");
	}

	/**
	 * long 値を yyyyMMddHHmmss の日付に変換する
	 * @param time
	 * @return 日付
	 * @throws Throwable
	 */
	public static String getDate(long time) throws Throwable {
		return getDate(time, "yyyyMMddHHmmss");
	}

	/**
	 * ymdDate を 20120101000000 の形式に変換して、long 値を返す
	 * @param ymdDate 日付（yyyymmdd）
	 * @return long 値
	 * @throws Throwable
	 */
	public static long getTime(String ymdDate) throws Throwable {
		// An 8-digit date is padded to midnight; any other input must match yyyyMMddHHmmss or
		// parseDate throws.
		if (ymdDate.length() == 8) {
			ymdDate += "000000";
		}
		Date parsedDate = DateUtils.parseDate(
								ymdDate,
								new String[] {"yyyyMMddHHmmss"});
		return parsedDate.getTime();
	}

	/**
	 * 基準日付と指標日付のインデックス部分 の日付判定
	 * @param baseYmdDate 基準日付
	 * @param ymdIndexDate 指標日付
	 * @return 判定結果(0:一致，正:大(未来)，負:小(過去))
	 */
	public static int compareYmdIndexDate(String baseYmdDate, String ymdIndexDate) {
		// Only the part before the first dot is compared, as text, so both dates need the same
		// digit count to compare in date order; "20120101" against "20120102.3" is negative.
		String[] tmpArr = ymdIndexDate.split("\\.");
		String ymdDate = tmpArr[0];
		return baseYmdDate.compareTo(ymdDate);
	}

	/**
	 * 2つの日付の大小を比較する
	 * @param ymdDate1
	 * @param ymdDate2
	 * @return 1:date1 が date2 より大
	 *          0:date1 が date2 と同じ
	 *         -1:date1 が date2 より小
	 * @throws Throwable
	 */
	public static int compare(String ymdDate1, String ymdDate2) throws Throwable {
		long time1 = getTime(ymdDate1);
		long time2 = getTime(ymdDate2);

		// Returns only -1, 0 or 1.
		if (time1 > time2 ) {
			return 1;
		} else if (time1 == time2) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * fromDate 以降 toDate 以前の期間に ymdDate が含まれているかどうかを調べる
	 * ※尚、fromDate ≦ toDate であること
	 * @param ymdDate
	 * @param fromDate
	 * @param toDate
	 * @return fromDate ≦ ymdDate ≦ toDate ・・・true
	 *         fromDate > ymdDate,
	 *         ymdDate > toDate ・・・false
	 */
	public static boolean isInPeriod(String ymdDate, String fromDate, String toDate) throws Throwable {
		// Both bounds are inclusive.
		if (compare(ymdDate, fromDate) >= 0 && compare(ymdDate, toDate) <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 日付形式が妥当かどうかを判定する
	 * @param ymdDate 判定対象日付
	 * @return 日付形式が妥当かどうか（true：妥当）
	 */
	public static boolean isValid(String ymdDate) {
		//日付フォーマットが正しいかどうか判定
		if (ymdDate.length() == 8) {
			ymdDate += "000000";
		}
		// Only 8- or 14-digit input passes; the time digits are checked only for being numeric.
		if (ymdDate.length() != 14) {
			return false;
		}
		try {
			Long.parseLong(ymdDate);
		} catch (NumberFormatException ex) {
			return false;
		}

		//年月日の判定
		Calendar cal = Calendar.getInstance();
		// Non-lenient, so month 13 or February 30 makes getTime throw instead of rolling over.
		cal.setLenient(false);
		int year = Integer.parseInt(ymdDate.substring(0, 4));
		int mon  = Integer.parseInt(ymdDate.substring(4, 6));
		int day  = Integer.parseInt(ymdDate.substring(6, 8));

		// Calendar months are zero-based.
		cal.set(year, mon-1, day);
		try {
			cal.getTime();
		} catch (IllegalArgumentException e) {
			return false;
		}

		return true;
	}

	/**
	 * yyyyMMdd の形式で翌日の日付を取得する
	 * @param ymdDate yyyyMMdd の形式
	 * @return yyyyMMdd の形式（翌日の日付）
	 * @throws Throwable
	 */
	public static String getNextDate(String ymdDate) throws Throwable {
		return getNextDate(ymdDate, 1);
	}


	/**
	 * 指定した日数後の日付を取得する
	 * @param ymdDate yyyyMMdd の形式
	 * @return yyyyMMdd の形式（days 日後の日付）
	 * @throws Throwable
	 */
	public static String getNextDate(String ymdDate, int days) throws Throwable {
		// A 14-digit value is cut to its date, so counting starts from midnight.
		if (ymdDate.length() == 14) {
			ymdDate = ymdDate.substring(0, 8);
		}

		long time = getTime(ymdDate);
		// Days are added as calendar days, so a daylight saving change does not shift the date.
		time = DateUtils.addDays(new Date(time), days).getTime();
		return getDate(time, "yyyyMMdd");
	}

	/**
	 * 1 日前の日付を取得する
	 * @param ymdDate yyyyMMdd の形式
	 * @return yyyyMMdd の形式（1 日前の日付）
	 * @throws Throwable
	 */
	public static String getPrevDate(String ymdDate) throws Throwable {
		return getPrevDate(ymdDate, 1);
	}

	/**
	 * 指定した日数前の日付を取得する
	 * @param ymdDate yyyyMMdd の形式
	 * @return yyyyMMdd の形式（days 日前の日付）
	 * @throws Throwable
	 */
	public static String getPrevDate(String ymdDate, int days) throws Throwable {
		if (ymdDate.length() == 14) {
			ymdDate = ymdDate.substring(0, 8);
		}

		long time = getTime(ymdDate);
		// A negative days value moves forward instead.
		time = DateUtils.addDays(new Date(time), -days).getTime();
		return getDate(time, "yyyyMMdd");
	}

	/**
	 * 指定した日付の曜日を取得する
	 * @param ymdDate yyyyMMdd の形式
	 * @return Calendar.DAY_OF_WEEK の値
	 */
	public static int getWeekDay(String ymdDate) {
		Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		int year = Integer.parseInt(ymdDate.substring(0, 4));
		int mon  = Integer.parseInt(ymdDate.substring(4, 6));
		int day  = Integer.parseInt(ymdDate.substring(6, 8));

		cal.set(year, mon-1, day);
		System.out.println(cal.toString());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); an invalid date throws here because
		// the calendar is non-lenient.
		return cal.get(Calendar.DAY_OF_WEEK);
	}
}
