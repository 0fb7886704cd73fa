/*
 * Declares balance-sheet operations: building a sheet from a general ledger, storing a freshly
 * built sheet on a bookshelf, and removing zero-balance accounts from the sheet the bookshelf
 * already holds. Every method declares a checked Exception, so callers must handle or propagate
 * it.
 */
package jp.pelnono.mint.service.balancesheet;

import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;

public interface BalanceSheetService {

    /**
     * 貸借対照表を作成
     *
     * @param gldg
     *            元帳
     */
    public BalanceSheet createBalanceSheet(final GeneralLedger gldg) throws Exception;

    /**
     * 貸借対照表を作成し，帳簿に設定
     *
     * @param bookshelf
     *            帳簿棚
     * @param gldg
     *            元帳
     */
    public void updateBalanceSheet(final Bookshelf bookshelf, final GeneralLedger gldg) throws Exception;

    /**
     * 貸借対照表から残高０の勘定科目を削除
     *
     * @param bookshelf
     *            帳簿棚
     */
    public void deleteEmptyAccount(final Bookshelf bookshelf) throws Exception;
}
