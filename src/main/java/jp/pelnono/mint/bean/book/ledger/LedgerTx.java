/*
 * Holds one account's ledger entries as an ArrayList of Ledger, tagged with the account name the
 * general ledger is keyed by, and linked back to that GeneralLedger.
 */
package jp.pelnono.mint.bean.book.ledger;

import java.util.ArrayList;

import jp.pelnono.mint.bean.book.Book;

/**
 * 勘定元帳Beanクラス(1勘定科目に記入された元帳のリスト)
 */
public class LedgerTx extends ArrayList<Ledger> implements Book {

    private static final long serialVersionUID = 1482957230478120815L;

    /**
     * 親のGeneralLedgerへの逆参照
     */
    private GeneralLedger parent;

    /**
     * 勘定名
     */
    private String name;

    public LedgerTx(GeneralLedger parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
