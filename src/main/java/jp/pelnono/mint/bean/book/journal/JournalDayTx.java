/*
 * Sorted map from a Long number to JournalTx for one day, kept in ascending numeric key order,
 * which also carries the day's date string and a back-reference to the GeneralJournal that holds
 * it. Neither constructor adds this object to the parent map; the caller must put it there
 * separately.
 */
package jp.pelnono.mint.bean.book.journal;

import java.util.TreeMap;

import jp.pelnono.mint.bean.book.Book;

/**
 * 仕訳日計表Beanクラス
 */
public class JournalDayTx extends TreeMap<Long, JournalTx> implements Book {

    private static final long serialVersionUID = -7595178760450395954L;

    private GeneralJournal parent;

    private String ymdDate;

    public JournalDayTx(GeneralJournal parent) {
        this.parent = parent;
    }

    public JournalDayTx(GeneralJournal parent, String ymdDate) {
        this.parent = parent;
        this.ymdDate = ymdDate;
    }

    /**
     * Output is the map contents, followed by the date and a trailing comma and space.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("ymdDate=" + ymdDate + ", ");

        return sb.toString();
    }

    public String getYmdDate() {
        return ymdDate;
    }

    public void setYmdDate(String ymdDate) {
        this.ymdDate = ymdDate;
    }

    public GeneralJournal getParent() {
        return parent;
    }

    public void setParent(GeneralJournal parent) {
        this.parent = parent;
    }
}
