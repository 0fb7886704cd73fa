/*
 * Exercises the journal and ledger DAOs directly on a Bookshelf that AccountUtil.createBookshelf
 * sets up fresh before each test. The journal tests pin down the numbering: the next number is one
 * past the highest, not a count. They also show that looking up a transaction creates its empty
 * day, and how deletes by line, transaction, day and day range interact with deleteEmptyDayTx. The
 * ledger test checks that deleting by day and number removes every matching line in every account,
 * and that only accounts left empty are then dropped.
 */
package jp.pelnono.mint.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.dao.journal.impl.JournalDaoImpl;
import jp.pelnono.mint.dao.ledger.impl.LedgerDaoImpl;
import jp.pelnono.mint.util.account.AccountUtil;

import org.junit.Before;
import org.junit.Test;

/**
 * 仕訳帳・総勘定元帳 DAO の作成と削除
 */
public class DaoTest {

    private final JournalDaoImpl jnlDao = new JournalDaoImpl();
    private final LedgerDaoImpl ldgDao = new LedgerDaoImpl();
    private final Bookshelf b = new Bookshelf();

    @Before
    public void setUp() {
        AccountUtil.createBookshelf(b, "20260101", "20261231");
    }

    /**
     * Builds a transaction with one debit line and stores it under the given day and number. The
     * returned object is the stored instance, which the later assertSame checks rely on.
     */
    private JournalTx tx(String ymd, long no) throws Exception {
        JournalTx tx = new JournalTx(null, no);
        tx.add(new Journal(tx, "現金", 1, new BigDecimal("100"), null));
        jnlDao.insertOrUpdate(b, ymd, no, tx);
        return tx;
    }

    @Test
    public void journalNumbersAndCreatesDaysOnDemand() throws Exception {
        // On an unseen day getNewNo gives 0 without creating the day, but getJournalTx returns
        // null and leaves an empty day behind.
        assertEquals(Long.valueOf(0), jnlDao.getNewNo(b, "20260105"));
        assertFalse(b.getGeneralJournal().containsKey("20260105"));
        assertNull(jnlDao.getJournalTx(b, "20260105", 0L));
        assertTrue(b.getGeneralJournal().get("20260105").isEmpty());

        tx("20260106", 0);
        tx("20260106", 1);
        // Numbers 0, 1 and 4 are stored, so getNewNo gives 5, one past the highest; the gap at 2
        // and 3 is not refilled.
        JournalTx four = tx("20260106", 4);
        assertEquals(Long.valueOf(5), jnlDao.getNewNo(b, "20260106"));
        assertSame(four, jnlDao.getJournalTx(b, "20260106", 4L));

        Journal j = new Journal(four, "売上", 2, new BigDecimal("100"), null);
        // Storing at line index 0 replaces the existing line rather than inserting, so the size
        // stays 1.
        jnlDao.insertOrUpdate(b, "20260106", 4L, 0L, j);
        assertSame(j, jnlDao.getJournal(b, "20260106", 4L, 0L));
        assertEquals(1, four.size());
    }

    @Test
    public void journalDeletesAtEachLevel() throws Exception {
        tx("20260105", 0);
        tx("20260106", 0);
        tx("20260106", 1);
        tx("20260107", 0);
        tx("20260108", 0);

        // 最後の行を消しても取引は残り、その日も空の日とは見なされない
        jnlDao.delete(b, "20260105", 0L, 0L);
        assertTrue(jnlDao.getJournalTx(b, "20260105", 0L).isEmpty());
        jnlDao.deleteEmptyDayTx(b);
        assertTrue(b.getGeneralJournal().containsKey("20260105"));

        // Once both transactions of a day are removed, deleteEmptyDayTx drops that day; deleting
        // on a day that was never created does not throw.
        jnlDao.delete(b, "20260106", 0L);
        jnlDao.delete(b, "20260106", 1L);
        jnlDao.delete(b, "20260109", 0L);
        jnlDao.deleteEmptyDayTx(b);
        assertFalse(b.getGeneralJournal().containsKey("20260106"));

        // 範囲削除は終わりの日付を含まない
        jnlDao.delete(b, "20260105", "20260108");
        // Each stored day before the end bound is removed, including the one holding only an empty
        // transaction, and the day at the bound stays.
        assertEquals("[20260108]", b.getGeneralJournal().keySet().toString());
        jnlDao.delete(b, "20260108");
        assertTrue(b.getGeneralJournal().isEmpty());
    }

    /**
     * Adds one ledger line for the given day and transaction number to that account's list.
     */
    private static void line(LedgerTx ldgTx, String ymd, long no) {
        ldgTx.add(new Ledger(ldgTx, no, ymd, "x", 1, new BigDecimal("1"), null));
    }

    @Test
    public void ledgerDeletesEveryMatchingLineThenEmptyAccounts() throws Exception {
        LedgerTx cash = new LedgerTx(b.getGeneralLedger(), "現金");
        line(cash, "20260105", 0);
        line(cash, "20260105", 0);
        line(cash, "20260106", 0);
        line(cash, "20260105", 1);
        LedgerTx sales = new LedgerTx(b.getGeneralLedger(), "売上");
        line(sales, "20260105", 0);
        ldgDao.insertOrUpdate(b, "現金", cash);
        ldgDao.insertOrUpdate(b, "売上", sales);

        // Cash has two lines with the matching day and number 0, one with another day and one with
        // number 1. Both matching lines go, leaving 2 with the other-day line first, and sales
        // loses its only line.
        ldgDao.delete(b, "20260105", 0L);
        assertEquals(2, ldgDao.getLedgerTx(b, "現金").size());
        assertEquals("20260106", ldgDao.getLedger(b, "現金", 0).getYmdDate());
        assertTrue(sales.isEmpty());

        // Only accounts with no lines left are removed, so sales goes and cash stays.
        ldgDao.deleteEmptyAccount(b);
        assertEquals("[現金]", b.getGeneralLedger().keySet().toString());
    }
}
