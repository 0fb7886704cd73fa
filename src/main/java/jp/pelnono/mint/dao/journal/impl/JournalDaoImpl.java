/*
 * Reads and edits the general journal held by a Bookshelf: a map from date string to a day
 * journal, whose entries map a transaction number to a journal transaction, which holds journal
 * lines by index. Each method fetches the journal from the bookshelf anew. After delete(bookshelf)
 * sets it to null, a new journal must be registered through insertOrUpdate before any other method
 * here is called. getJournal, getJournalTx and two insertOrUpdate overloads create missing day
 * journals (and sometimes transactions) along the way, so even reads can leave empty containers
 * behind. deleteEmptyDayTx removes the empty days afterwards.
 */
package jp.pelnono.mint.dao.journal.impl;

import java.util.Map;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.dao.base.BaseDao;
import jp.pelnono.mint.dao.journal.JournalDao;

/**
 * 仕訳帳DAO実装
 *
 */
public class JournalDaoImpl extends BaseDao implements JournalDao {

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getNewNo(
            final Bookshelf bookshelf,
            final String ymdDate
    ) throws Exception {

        log.debug("");

        // 日々仕訳帳(日付に対応)が無い、または空の場合は0番から
        JournalDayTx jnlDayTx = getJournalDayTx(bookshelf, ymdDate);
        // Goes through getJournalDayTx, which creates nothing, so asking for a number on a date
        // with no entries leaves the journal unchanged and yields 0.
        if (jnlDayTx == null) {
            return Long.valueOf(0L);
        }
        int size = jnlDayTx.size();
        if (size <= 0) {
            return Long.valueOf(0L);
        }

        // 最後の(最大の)番号に1を加えた番号を返却する
        Object[] noArray = jnlDayTx.keySet().toArray();
        // Takes the last key as the highest, which holds only if the day journal's keys iterate in
        // ascending order; keys are cast to Long. Example: keys 0, 1 and 4 give size 3, noArray[2]
        // = 4 and a new number of 5, so gaps are never reused.
        Long currentNo = (Long) noArray[size - 1];
        Long newNo = Long.valueOf(currentNo.longValue() + 1L);
        return newNo;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Journal getJournal(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no,
            final Long idx
    ) throws Exception {

        log.debug("");

        // 日々仕訳帳(日付に対応)が無い場合は作成
        JournalDayTx jnlDayTx = bookshelf.getGeneralJournal().get(ymdDate);
        // A read with side effects: a missing day is created, linked to the general journal and
        // stored, so the lookups that follow in this method find it.
        if (jnlDayTx == null) {
            jnlDayTx = new JournalDayTx(bookshelf.getGeneralJournal(), ymdDate);
            bookshelf.getGeneralJournal().put(ymdDate, jnlDayTx);
        }

        // 仕訳トランザクション(日付と番号で1つに決まる)が無い場合は作成
        JournalTx jnlTx = bookshelf.getGeneralJournal().get(ymdDate).get(no);
        // A missing transaction is given its parent day journal and its number, and is stored
        // under that number, before the line at idx is read from it.
        if (jnlTx == null) {
            jnlTx = new JournalTx(bookshelf.getGeneralJournal().get(ymdDate), no);
            bookshelf.getGeneralJournal().get(ymdDate).put(no, jnlTx);
        }

        // idx is narrowed with intValue for positional access, so a value outside int range wraps
        // rather than failing here.
        return bookshelf.getGeneralJournal().get(ymdDate).get(no).get(idx.intValue());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, JournalDayTx> getJournalDayTxMap(
            final Bookshelf bookshelf,
            final String fromYmd,
            final String toYmd
    ) throws Exception {

        log.debug("");

        // 日付範囲を指定して日々仕訳帳マップを取得
        return bookshelf.getGeneralJournal().subMap(fromYmd, toYmd);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public JournalTx getJournalTx(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no
    ) throws Exception {

        log.debug("");

        // 仕訳トランザクションを取得
        // 日々仕訳帳(日付に対応)が無い場合は作成
        JournalDayTx jnlDayTx = bookshelf.getGeneralJournal().get(ymdDate);
        // Unlike getJournal, only the day is created. An unknown number returns null, while the
        // day journal, possibly empty, stays stored.
        if (jnlDayTx == null) {
            jnlDayTx = new JournalDayTx(bookshelf.getGeneralJournal(), ymdDate);
            bookshelf.getGeneralJournal().put(ymdDate, jnlDayTx);
        }

        // 仕訳トランザクションを返却する(日付と番号で1つに決まる)
        return bookshelf.getGeneralJournal().get(ymdDate).get(no);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public JournalDayTx getJournalDayTx(
            final Bookshelf bookshelf,
            final String ymdDate
    ) throws Exception {

        // A missing day is neither created nor stored. getNewNo depends on this to return 0
        // without changing the journal.
        log.debug("");

        // 日付に対応した日々仕訳帳を返却する
        return bookshelf.getGeneralJournal().get(ymdDate);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public GeneralJournal getGeneralJournal(
            final Bookshelf bookshelf
    ) throws Exception {

        log.debug("");

        // 帳簿棚から一般仕訳帳を取得
        return bookshelf.getGeneralJournal();

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf
    ) throws Exception {

        // Every other method here calls getGeneralJournal() and uses the result directly, so a
        // journal must be set again through insertOrUpdate before they run.
        log.debug("");

        // 帳簿棚からnullを入れることで削除する
        bookshelf.setGeneralJournal(null);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no,
            final Long idx
    ) throws Exception {

        log.debug("");

        // 1-1. 日々仕訳帳(日付に対応)が見つからないときは無視する
        JournalDayTx jnlDayTx =
            bookshelf.getGeneralJournal().get(ymdDate);
        // A missing day or transaction ends the call without error. Removing a transaction's last
        // line leaves an empty transaction in the day, and deleteEmptyDayTx keeps such a day
        // because its size still counts that transaction.
        if (jnlDayTx == null) {
            return;
        }

        JournalTx jnlTx =
            bookshelf.getGeneralJournal().get(ymdDate).get(no);
        if (jnlTx == null) {
            return;
        }
        bookshelf.getGeneralJournal().get(ymdDate).get(no).remove(idx.intValue());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no
    ) throws Exception {

        log.debug("");

        // 1. 日々仕訳帳(日付に対応)が見つからないときは無視する
        JournalDayTx jnlDayTx =
            bookshelf.getGeneralJournal().get(ymdDate);
        // A missing day is ignored. Removing a day's last transaction leaves an empty day journal
        // in place until deleteEmptyDayTx runs.
        if (jnlDayTx == null) {
            return;
        }
        // 2-2. 仕訳トランザクションを削除する
        bookshelf.getGeneralJournal().get(ymdDate).remove(no);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf,
            final String fromYmd,
            final String toYmd
    ) throws Exception {

        log.debug("");

        // 日付範囲を指定して
        // 1. 日々仕訳帳マップを取得し, 2. 削除する
        bookshelf.getGeneralJournal().subMap(fromYmd, toYmd).clear();

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf,
            final String ymdDate
    ) throws Exception {

        log.debug("");

        // 日付に対応した日々仕訳帳を
        // 1. 取得し, 2. 削除する
        bookshelf.getGeneralJournal().remove(ymdDate);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final GeneralJournal gjnl
    ) throws Exception {

        // Replaces the whole general journal reference, so passing null has the same effect as
        // delete(bookshelf).
        log.debug("");

        // 帳簿棚に仕訳を記入した一般仕訳帳を登録する
        bookshelf.setGeneralJournal(gjnl);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final String ymdDate,
            final JournalDayTx jnlDayTx
    ) throws Exception {

        // Stores the given day journal under ymdDate, replacing any day already there. The day
        // journal's own date is not checked against ymdDate.
        log.debug("");

        // 帳簿棚に(日付に対応した)日々仕訳帳を登録する
        bookshelf.getGeneralJournal().put(ymdDate, jnlDayTx);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no,
            final JournalTx jnlTx
    ) throws Exception {

        log.debug("");

        // 1. 日々仕訳帳(日付に対応)が無い場合は作成
        JournalDayTx jnlDayTx = bookshelf.getGeneralJournal().get(ymdDate);
        // Uses the same day creation as getJournal, so a transaction can be stored on a date not
        // yet in the journal. An existing transaction with number no is replaced as a whole.
        if (jnlDayTx == null) {
            jnlDayTx = new JournalDayTx(bookshelf.getGeneralJournal(), ymdDate);
            bookshelf.getGeneralJournal().put(ymdDate, jnlDayTx);
        }

        // 2. 日付に対応する日々仕訳帳に、仕訳トランザクション(noに対応)を登録・更新する
        bookshelf.getGeneralJournal().get(ymdDate).put(no, jnlTx);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no,
            final Long idx,
            final Journal jnl
    ) throws Exception {

        log.debug("");

        // 1. 日々仕訳帳(日付に対応)が無い場合は作成
        JournalDayTx jnlDayTx = bookshelf.getGeneralJournal().get(ymdDate);
        if (jnlDayTx == null) {
            jnlDayTx = new JournalDayTx(bookshelf.getGeneralJournal(), ymdDate);
            bookshelf.getGeneralJournal().put(ymdDate, jnlDayTx);
        }

        // 2. 仕訳トランザクション(番号に対応)が無い場合は作成
        JournalTx jnlTx = bookshelf.getGeneralJournal().get(ymdDate).get(no);
        // Both levels are created first so that the final set always has a transaction object to
        // write into. set writes at position idx rather than appending, so idx must name a slot
        // that the transaction accepts.
        if (jnlTx == null) {
            jnlTx = new JournalTx(bookshelf.getGeneralJournal().get(ymdDate), no);
            bookshelf.getGeneralJournal().get(ymdDate).put(no, jnlTx);
        }

        // 3. 全ての条件が揃ったので仕訳を登録
        bookshelf.getGeneralJournal().get(ymdDate).get(no).set(idx.intValue(), jnl);

    } // end of insertOrUpdate


    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteEmptyDayTx(
            final Bookshelf bookshelf
    ) throws Exception {

        log.debug("");

        // ループ中に削除することを考慮して値のコピーを取得
        GeneralJournal gjnlClone = (GeneralJournal) bookshelf.getGeneralJournal().clone();

        // 一般仕訳帳の全ての日付に対してループ => 全ての日々仕訳帳に対してループ
        for (final String ymdDate : gjnlClone.keySet()) {

            // 対象の日々仕訳帳(日付に対応した)の要素数が0のときは削除する
            if (bookshelf.getGeneralJournal().get(ymdDate).size() <= 0) {
                // Keys come from the clone while removals hit the live journal, so the key set
                // being looped over is not changed during removal. Sizes are still read from the
                // live journal. Example: days holding 2, 0 and 1 transactions lose only the
                // second.
                bookshelf.getGeneralJournal().remove(ymdDate);
                log.debug("日々仕訳帳を掃除:" + ymdDate);
            }
        }

    }


}
