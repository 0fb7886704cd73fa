package jp.pelnono.mint.dao.ledger;

import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;

/**
 * 総勘定元帳DAO
 *
 */
public interface LedgerDao {

    /**
     * 帳簿棚から総勘定元帳に記入された元帳を取得する
     * @param bookshelf 帳簿棚
     * @param accName 勘定科目
     * @param idx インデックス
     * @return 元帳
     */
    Ledger getLedger(
            Bookshelf bookshelf,
            String accName,
            int idx
    ) throws Exception;


    /**
     * 帳簿棚から総勘定元帳のトランザクションを取得する
     * @param bookshelf 帳簿棚
     * @param accName 勘定科目
     * @return 総勘定元帳を記入したトランザクション(1勘定科目に対して1つ)
     */
    LedgerTx getLedgerTx(
            Bookshelf bookshelf,
            String accName
    ) throws Exception;


    /**
     * 帳簿棚から総勘定元帳を取得する
     * @param bookshelf 帳簿棚
     * @return 総勘定元帳
     */
    GeneralLedger getGeneralLedger(
            Bookshelf bookshelf
    ) throws Exception;


    /**
     * 帳簿棚に総勘定元帳を登録する
     * @param bookshelf 帳簿棚
     * @param gldg 総勘定元帳
     */
    void insertOrUpdate(
            Bookshelf bookshelf,
            GeneralLedger gldg
    ) throws Exception;


    /**
     * 帳簿棚(勘定科目)に対応した勘定元帳を登録する
     * @param bookshelf 帳簿棚
     * @param accName 勘定科目
     * @param ldgTx 勘定元帳(単一の勘定科目に記入された元帳)
     */
    void insertOrUpdate(
            final Bookshelf bookshelf,
            final String accName,
            final LedgerTx ldgTx
    ) throws Exception;


    /**
     * 帳簿棚から総勘定元帳を削除する
     * @param bookshelf 帳簿棚
     */
    void delete(
            final Bookshelf bookshelf
    ) throws Exception;


    /**
     * 帳簿棚から勘定科目に対応した勘定元帳を削除する
     * @param bookshelf 帳簿棚
     * @param accName 勘定科目
     */
    void delete(
            final Bookshelf bookshelf,
            final String accName
    ) throws Exception;


    /**
     * 元帳を削除する
     * @param bookshelf 帳簿棚
     * @param ymdDate 年月日
     * @param no 番号
     */
    void delete(
            final Bookshelf bookshelf,
            final String ymdDate,
            final Long no
    ) throws Exception;


    /**
     * 元帳が空の勘定科目のトランザクションを削除する.
     * @param bookshelf 帳簿棚
     */
    void deleteEmptyAccount(
            final Bookshelf bookshelf
    ) throws Exception;
}
