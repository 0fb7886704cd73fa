/*
 * Unordered map from a String key to LedgerTx; HashMap gives no iteration order, unlike the sorted
 * GeneralJournal.
 */
package jp.pelnono.mint.bean.book.ledger;

import java.util.HashMap;

import jp.pelnono.mint.bean.book.Book;

/**
 * 総勘定元帳Beanクラス
 */
public class GeneralLedger extends HashMap<String, LedgerTx> implements Book {

    private static final long serialVersionUID = -3416913046859689844L;

    @Override
    public String toString() {

        return super.toString();
    }

}
