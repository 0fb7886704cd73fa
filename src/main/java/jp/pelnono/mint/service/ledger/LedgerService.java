/*
 * Declares the ledger operations on a Bookshelf: reading the general ledger or one account's
 * ledger, posting an ordinary or carried-over journal entry into account ledgers, and removing
 * posted lines by entry or accounts left empty.
 */
package jp.pelnono.mint.service.ledger;

import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;

public interface LedgerService {

	public GeneralLedger getGeneralLedger(Bookshelf bookshelf) throws Exception;

	public LedgerTx getLedgerTx(Bookshelf bookshelf, String accName) throws Exception;

	/**
	 * Posts an ordinary entry with several lines on at most one side.
	 */
	public void post(Bookshelf bookshelf, JournalTx jnlTx) throws Exception;

	/**
	 * Posts the opening balances that are carried over from the previous period.
	 */
	public void postCarriedOver(Bookshelf bookshelf, JournalTx jnlTx) throws Exception;

	public void delete(Bookshelf bookshelf, String ymdDate, Long no) throws Exception;

	public void deleteEmptyAccount(Bookshelf bookshelf) throws Exception;

}
