/*
 * Sorted map from a String key to each JournalDayTx; TreeMap keeps the keys in natural string
 * order, and toString is simply the map's own.
 */
package jp.pelnono.mint.bean.book.journal;

import java.util.TreeMap;

import jp.pelnono.mint.bean.book.Book;

/**
 * 仕訳帳Beanクラス
 */
public class GeneralJournal extends TreeMap<String, JournalDayTx> implements Book {

    private static final long serialVersionUID = 7587688958018692426L;

    @Override
    public String toString() {
        return super.toString();
    }
}
