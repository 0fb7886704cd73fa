/*
 * Holds one line of a journal transaction: an account name, a side code (1 debit, 2 credit), an
 * amount and a note, plus a back reference to the JournalTx that holds it. The reference is fixed
 * at construction and has no setter, while the other fields stay mutable. Creating a line does not
 * add it to that list; the caller adds it, as the DAO tests do by building the line with the list
 * and then adding it.
 */
package jp.pelnono.mint.bean.book.journal;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.base.BaseBean;

/**
 * 仕訳Beanクラス(仕訳トランザクションの1行)
 */
public class Journal extends BaseBean {

    private static final long serialVersionUID = -1823385716240861542L;

    /**
     * 親のJournalTxへの逆参照
     */
    private JournalTx parent;

    /**
     * 勘定名
     */
    private String name;

    /**
     * 貸借区分(1:借方, 2:貸方)
     */
    private int side;

    /**
     * 金額
     */
    private BigDecimal amount;

    /**
     * 備考
     */
    private String note;

    /**
     * Leaves name, amount and note null and side 0 until the setters fill them.
     */
    public Journal(JournalTx parent) {
        this.parent = parent;
    }

    /**
     * Nothing is checked here: side is taken as given, and amount or note may be null (the tests
     * pass null notes).
     */
    public Journal(JournalTx parent, String name, int side, BigDecimal amount, String note) {
        this.parent = parent;
        this.name = name;
        this.side = side;
        this.amount = amount;
        this.note = note;
    }

    public JournalTx getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
