/*
 * Declares the journal operations on a Bookshelf, where an entry is addressed by its date string
 * and its number within that date. Callers get a new number for a date, store the entry under it,
 * and later read or remove single entries, whole days, or days left with no entries.
 */
package jp.pelnono.mint.service.journal;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;

public interface JournalService {

	public Long getNewNo(Bookshelf bookshelf, String ymdDate) throws Exception;

	public void entry(Bookshelf bookshelf, JournalTx jnlTx) throws Exception;

	public GeneralJournal getGeneralJournal(Bookshelf bookshelf) throws Exception;

	public JournalDayTx getJournalDayTx(Bookshelf bookshelf, String ymdDate) throws Exception;

	/**
	 * Removes the single entry identified by date and number.
	 */
	public void delete(Bookshelf bookshelf, String ymdDate, Long no) throws Exception;

	/**
	 * Removes every entry of the given date.
	 */
	public void delete(Bookshelf bookshelf, String ymdDate) throws Exception;

	public void deleteEmptyDayTx(Bookshelf bookshelf) throws Exception;

}
