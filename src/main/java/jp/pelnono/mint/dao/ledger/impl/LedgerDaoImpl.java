/*
 * Reads and edits the general ledger held by a Bookshelf: a map from account name to that
 * account's ledger transaction, which holds ledger entries by index. Each entry carries the date
 * and number of its journal transaction, and delete(bookshelf, ymdDate, no) removes entries across
 * all accounts by those two values. Accounts emptied that way remain until deleteEmptyAccount is
 * called, which drops every account whose size is zero.
 */
package jp.pelnono.mint.dao.ledger.impl;

import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.dao.base.BaseDao;
import jp.pelnono.mint.dao.ledger.LedgerDao;

/**
 * 総勘定元帳DAO実装
 *
 */
public class LedgerDaoImpl extends BaseDao implements LedgerDao {

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf
    ) throws Exception {

        // The other methods here use getGeneralLedger() directly, so a ledger must be set again
        // through insertOrUpdate before they run.
        log.debug("");

        // 帳簿棚から総勘定元帳を削除する
        // nullを入れることで削除する
        bookshelf.setGeneralLedger(null);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(
            final Bookshelf bookshelf,
            final String accName
    ) throws Exception {

        log.debug("");

        // 帳簿棚の総勘定元帳から勘定科目に対応した勘定元帳を削除
        bookshelf.getGeneralLedger().remove(accName);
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

        // Every account is scanned because entries with the same date and number can sit in any of
        // them. The number is compared with compareTo, so two Long objects of equal value match
        // even when they are different objects.
        log.debug("");

        // 帳簿棚の総勘定元帳にある全ての勘定元帳から（ymdDate, noに対応する）元帳を削除
        // ループ1: 勘定科目ごとのLedgerTx
        for (LedgerTx ldgTx : bookshelf.getGeneralLedger().values()) {

            // ループ2: 削除で要素数が減るためインデックスでforループ
            for (int i = 0; i < ldgTx.size(); i++) {

                Ledger ldg = ldgTx.get(i);
                if (ldg.getYmdDate().equals(ymdDate) && ldg.getNo().compareTo(no) == 0) {
                    // Example: entries [a, b] both match. At i = 0, a is removed and b moves to
                    // index 0. i-- makes i equal -1, the loop's i++ brings it back to 0, and b is
                    // checked and removed too. The log then reads the removed entry still held in
                    // ldg.
                    ldgTx.remove(i);
                    // 削除で詰められた次の要素を飛ばさないよう戻す
                    i--;
                    log.debug("削除しました: name=" + ldg.getName()
                            + ", ymdDate=" + ldg.getYmdDate()
                            + ", no=" + ldg.getNo().toString()
                    );
                }
            }
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteEmptyAccount(
            final Bookshelf bookshelf
    ) throws Exception {

        log.debug("");

        // ループ中に削除することを考慮して値のコピーを取得
        GeneralLedger cloneGldg = (GeneralLedger) bookshelf.getGeneralLedger().clone();

        // 管理対象の全ての勘定科目に対してループ
        for (final String accName : cloneGldg.keySet()) {

           // 対象の勘定元帳の要素数がゼロの場合は削除
           if (bookshelf.getGeneralLedger().get(accName).size() <= 0) {
               // Removal goes through delete(bookshelf, accName) on the live ledger, while the
               // keys come from the clone, so the key set being looped over is not changed.
               // Accounts still holding entries are kept.
               this.delete(bookshelf, accName);
               log.debug("掃除: " + accName);
           }

        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public GeneralLedger getGeneralLedger(
            final Bookshelf bookshelf
    ) throws Exception {

        log.debug("");

        // 帳簿棚から勘定科目のトランザクションを全取得
        return bookshelf.getGeneralLedger();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Ledger getLedger(
            final Bookshelf bookshelf,
            final String accName,
            final int idx
    ) throws Exception {

        // The account must already exist, because the result of get(accName) is used without a
        // null check before idx is read from its entries.
        log.debug("");

        // 帳簿棚から勘定科目のトランザクション内の元帳を取得
        return bookshelf.getGeneralLedger().get(accName).get(idx);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public LedgerTx getLedgerTx(
            final Bookshelf bookshelf,
            final String accName
    ) throws Exception {

        log.debug("");

        // 帳簿棚から勘定科目のトランザクションを取得
        return bookshelf.getGeneralLedger().get(accName);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final GeneralLedger gldg
    ) throws Exception {

        log.debug("");

        // 帳簿棚に総勘定元帳を登録する
        bookshelf.setGeneralLedger(gldg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void insertOrUpdate(
            final Bookshelf bookshelf,
            final String accName,
            final LedgerTx ldgTx
    ) throws Exception {

        // Replaces the account's whole entry list rather than merging it with entries already
        // stored under accName.
        log.debug("");

        // 帳簿棚の総勘定元帳に勘定科目の勘定元帳を登録する
        bookshelf.getGeneralLedger().put(accName, ldgTx);

    }


}
