/*
 * Holds one transaction's journal lines as an ArrayList of Journal in entry order, numbered within
 * its day by no and linked back to its JournalDayTx.
 */
package jp.pelnono.mint.bean.book.journal;

import java.util.ArrayList;

import jp.pelnono.mint.bean.book.Book;

/**
 * 仕訳トランザクションBeanクラス(取引1回分の仕訳のリスト)
 */
public class JournalTx extends ArrayList<Journal> implements Book {

    private static final long serialVersionUID = 4417069453283521747L;

    /**
     * 親のJournalDayTxへの逆参照
     */
    private JournalDayTx parent;

    /**
     * 当該日における取引番号
     */
    private Long no;

    /**
     * The DAO tests build one with a null parent before storing it, so the parent can be absent at
     * first.
     */
    public JournalTx(JournalDayTx parent, Long no) {
        this.parent = parent;
        this.no = no;
    }

    public JournalDayTx getParent() {
        return parent;
    }

    public void setParent(JournalDayTx parent) {
        this.parent = parent;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }
}
