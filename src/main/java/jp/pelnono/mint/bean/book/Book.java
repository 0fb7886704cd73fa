/*
 * Empty marker interface implemented by the journal and ledger map classes.
 */
package jp.pelnono.mint.bean.book;

public interface Book {
}
