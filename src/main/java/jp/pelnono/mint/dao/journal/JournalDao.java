/*
 * Storage contract for journal data per Bookshelf at nested levels: the whole GeneralJournal, one
 * day's JournalDayTx by date string, a JournalTx by number within that day, and a single Journal
 * addressed by date, number and sub-number. Each level has its own read, insertOrUpdate and delete
 * overload, and every method may throw Exception.
 */
package jp.pelnono.mint.dao.journal;

import java.util.Map;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;

public interface JournalDao {

    Long getNewNo(Bookshelf bookshelf, String ymdDate) throws Exception;

    Journal getJournal(Bookshelf bookshelf,
                       String ymdDate,
                       Long no,
                       Long subNo) throws Exception;

    JournalTx getJournalTx(Bookshelf bookshelf,
                           String ymdDate,
                           Long no) throws Exception;

    JournalDayTx getJournalDayTx(Bookshelf bookshelf,
                                 String ymdDate) throws Exception;

    /**
     * Returns JournalDayTx objects keyed by String, the same shape as GeneralJournal, for the
     * range fromYmdDate to toYmdDate; this interface does not fix whether the ends are included.
     */
    Map<String, JournalDayTx> getJournalDayTxMap(Bookshelf bookshelf,
                                                 String fromYmdDate,
                                                 String toYmdDate) throws Exception;

    GeneralJournal getGeneralJournal(Bookshelf bookshelf) throws Exception;

    void insertOrUpdate(Bookshelf bookshelf,
                        GeneralJournal gj) throws Exception;

    void insertOrUpdate(Bookshelf bookshelf,
                        String ymdDate,
                        JournalDayTx jdt) throws Exception;

    void insertOrUpdate(Bookshelf bookshelf,
                        String ymdDate,
                        Long no,
                        JournalTx jt) throws Exception;

    /**
     * Deepest write level: one Journal addressed by date, number and sub-number.
     */
    void insertOrUpdate(Bookshelf bookshelf,
                        String ymdDate,
                        Long no,
                        Long subNo,
                        Journal j) throws Exception;

    void delete(Bookshelf bookshelf) throws Exception;

    void delete(Bookshelf bookshelf, String ymdDate) throws Exception;

    void delete(Bookshelf bookshelf, String ymdDate, Long no) throws Exception;

    void delete(Bookshelf bookshelf, String ymdDate, Long no, Long subNo) throws Exception;

    /**
     * Differs from the (bookshelf, ymdDate, no) overload only in a String third parameter, so a
     * bare null third argument is ambiguous and will not compile without a cast.
     */
    void delete(Bookshelf bookshelf, String fromYmdDate, String toYmdDate) throws Exception;

    void deleteEmptyDayTx(Bookshelf bookshelf) throws Exception;
}
