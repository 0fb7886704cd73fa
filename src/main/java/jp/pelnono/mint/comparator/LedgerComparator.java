/*
 * Orders Ledger rows by comparing their date strings lexically; both dates must be non-null.
 */
package jp.pelnono.mint.comparator;

import java.util.Comparator;

import jp.pelnono.mint.bean.book.ledger.Ledger;

public class LedgerComparator implements Comparator<Ledger> {

    @Override
    public int compare(Ledger o1, Ledger o2) {

        return o1.getYmdDate().compareTo(o2.getYmdDate());
    }
}
