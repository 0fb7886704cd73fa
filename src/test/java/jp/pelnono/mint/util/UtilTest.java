/*
 * Checks the static helpers: debit and credit sums and balances over transactions, journals and
 * statements, bookshelf readiness, date validation, comparison and shifting, and decimal
 * formatting. Objects are built inline in each test; the date test changes the default time zone
 * and restores it in a finally block.
 */
package jp.pelnono.mint.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.calc.BalanceSum;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.DateUtil;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.junit.Test;

/**
 * AccountUtil・DateUtil・DecimalUtil
 */
public class UtilTest {

    private static BigDecimal d(String s) {
        return new BigDecimal(s);
    }

    /**
     * Takes alternating name and amount strings; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static BalanceMap map(String... kv) {
        BalanceMap m = new BalanceMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], d(kv[i + 1]));
        }
        return m;
    }

    /**
     * Formats as "debit/credit" so a single string comparison checks both sums.
     */
    private static String sums(BalanceSum s) {
        return s.getDebSum() + "/" + s.getCreSum();
    }

    @Test
    public void accountBalancesAndSums() {
        // Side 1 gives debit minus credit (300 − 100 = 200) and side 2 the negation (−200).
        assertEquals(d("200"), AccountUtil.calcBalance(new BalanceSum(d("300"), d("100")), 1));
        assertEquals(d("-200"), AccountUtil.calcBalance(new BalanceSum(d("300"), d("100")), 2));
        BalanceSum none = new BalanceSum();
        assertEquals(0, AccountUtil.calcBalance(none, 2).signum());
        assertEquals(0, none.getDebSum().signum());
        // A null debit with a nonzero credit is not treated as zero-balanced.
        assertFalse(new BalanceSum(null, d("5")).isZeroBalanced());

        GeneralJournal gj = new GeneralJournal();
        JournalDayTx day = new JournalDayTx(gj, "20260105");
        JournalTx tx = new JournalTx(day, 0L);
        tx.add(new Journal(tx, "現金", 1, d("100"), null));
        tx.add(new Journal(tx, "売上", 2, d("60"), null));
        tx.add(new Journal(tx, "雑収入", 2, d("40"), null));
        // The same transaction is stored under two numbers and the day under two dates, so the
        // journal sum counts it four times: 4 × 100 = 400 on each side.
        day.put(0L, tx);
        day.put(1L, tx);
        gj.put("20260105", day);
        gj.put("20260106", day);
        assertEquals("100/100", sums(AccountUtil.calcSum(tx)));
        assertEquals("400/400", sums(AccountUtil.calcSum(gj)));
        // A ledger with no accounts yields null rather than zero sums.
        assertNull(AccountUtil.calcSum(new GeneralLedger()));

        BalanceSheet bs = new BalanceSheet(map("現金", "500"), map("借入金", "200"), map("資本金", "300"));
        // Assets are the debit side (500) and liabilities plus equity the credit side (200 + 300).
        assertEquals("500/500", sums(AccountUtil.calcSum(bs)));
        IncomeStatement is = new IncomeStatement(map("売上", "100"), map("消耗品費", "150"));
        // Expenses are the debit side (150) and revenue the credit side (100); the income summary
        // is revenue minus expense, 100 − 150 = −50.
        assertEquals("150/100", sums(AccountUtil.calcSum(is)));
        assertEquals(d("-50"), AccountUtil.calcIncomeSummary(is.getRevenue(), is.getExpense()));

        // Swaps side 1 and 2 on each journal line in place.
        AccountUtil.reverseDebCre(tx.get(0));
        AccountUtil.reverseDebCre(tx.get(1));
        assertEquals(2, tx.get(0).getSide());
        assertEquals(1, tx.get(1).getSide());
    }

    @Test
    public void bookshelfIsReadyOnlyWithPeriodAndAllBooks() {
        Bookshelf b = new Bookshelf();
        // A new bookshelf lacks a period and books; clearing the period end or dropping the income
        // statement makes it not ready again.
        assertFalse(AccountUtil.isReady(b));
        AccountUtil.createBookshelf(b, "20260101", "20261231");
        assertTrue(AccountUtil.isReady(b));
        b.setPeriodEnd("");
        assertFalse(AccountUtil.isReady(b));
        AccountUtil.createBookshelf(b, "20260101", "20261231");
        b.setIncomeStatement(null);
        assertFalse(AccountUtil.isReady(b));
        AccountUtil.clearBookshelf(b);
        assertNull(b.getPeriodStart());
    }

    @Test
    public void datesAreCheckedComparedAndShifted() throws Throwable {
        assertTrue(DateUtil.isValid("20240229"));
        assertTrue(DateUtil.isValid("20240229235959"));
        // Rejected in turn: Feb 29 in a non-leap year, month 13, only seven digits, and a letter
        // among the digits.
        for (String bad : new String[] {"20230229", "20231301", "2023010", "2023a101"}) {
            assertFalse(bad, DateUtil.isValid(bad));
        }
        // Both period ends are inclusive.
        assertTrue(DateUtil.isInPeriod("20260101", "20260101", "20261231"));
        assertTrue(DateUtil.isInPeriod("20261231", "20260101", "20261231"));
        assertFalse(DateUtil.isInPeriod("20251231", "20260101", "20261231"));
        assertFalse(DateUtil.isInPeriod("20270101", "20260101", "20261231"));
        assertEquals(-1, DateUtil.compare("20260101", "20260102"));
        // The time part is ignored, so an 8-digit and a 14-digit form of the same day compare
        // equal.
        assertEquals(0, DateUtil.compare("20260101", "20260101000000"));
        assertTrue(DateUtil.compareYmdIndexDate("20120101", "20120102.3") < 0);
        // Only the date before the dot in the index key is compared, so "20120101.5" equals
        // "20120101".
        assertEquals(0, DateUtil.compareYmdIndexDate("20120101", "20120101.5"));

        assertEquals("20240101", DateUtil.getNextDate("20231231"));
        // The time part is dropped and two days are added across the leap day: 0228, 0229, 0301.
        assertEquals("20240301", DateUtil.getNextDate("20240228120000", 2));
        assertEquals("20240229", DateUtil.getPrevDate("20240301"));
        // 夏時間のある地域でも暦の上で1日ずつ動く
        TimeZone zone = TimeZone.getDefault();
        // In this zone, 20261101 and 20260308 are the days clocks fall back and spring forward, so
        // they are 25 and 23 hours long; shifting by a fixed 24 hours would land on the wrong day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("20261102", DateUtil.getNextDate("20261101"));
            assertEquals("20260308", DateUtil.getPrevDate("20260309"));
        } finally {
            // Restoring the default keeps the change from leaking into other tests in the same
            // JVM.
            TimeZone.setDefault(zone);
        }
        assertEquals("2026", DateUtil.getDate("20260105", "yyyy"));
        // Without a pattern, the date is padded to 14 digits with a zero time.
        assertEquals("20260105000000", DateUtil.getDate("20260105"));
        assertEquals(Calendar.THURSDAY, DateUtil.getWeekDay("20261217"));
    }

    @Test
    public void decimalsAreFormattedAndSummed() {
        // The default format rounds to an integer and groups thousands: 1234567.4 becomes
        // "1,234,567".
        assertEquals("1,234,567", DecimalUtil.format(d("1234567.4")));
        assertEquals("-200", DecimalUtil.format(d("-200")));
        assertEquals("1234.50", DecimalUtil.format(d("1234.5"), "0.00"));
        assertEquals("1234567", DecimalUtil.removeComma("1,234,567"));
        assertEquals(d("3.5"), DecimalUtil.calcSum(Arrays.asList(d("1"), d("2.5"))));
        // Checks the runtime type, so a numeric String and null both give false.
        assertTrue(DecimalUtil.isBigDecimal(d("1")));
        assertFalse(DecimalUtil.isBigDecimal("1"));
        assertFalse(DecimalUtil.isBigDecimal(null));
    }
}
