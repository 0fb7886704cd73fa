/*
 * Implements the journal service by handing each call, with its bookshelf, to the injected
 * JournalDao and returning its result unchanged. The only work done here is in entry, which takes
 * the date from the entry's parent day and the number from the entry itself, so an entry must be
 * linked to a day before it is stored.
 */
package jp.pelnono.mint.service.journal.impl;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.dao.journal.JournalDao;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.journal.JournalService;

public class JournalServiceImpl extends BaseService implements JournalService {

	/**
	 * Set through setJournalDao before any service method runs, since every method calls it.
	 */
	private JournalDao journalDao;

	public Long getNewNo(Bookshelf bookshelf, String ymdDate) throws Exception {
		log.debug("");
		return journalDao.getNewNo(bookshelf, ymdDate);
	}

	public void entry(Bookshelf bookshelf, JournalTx jnlTx) throws Exception {
		log.debug("");
		// The date is read from the parent day, so jnlTx.getParent() must not be null.
		String ymdDate = jnlTx.getParent().getYmdDate();
		// The number should come from getNewNo for the same date when the entry is new.
		Long no = jnlTx.getNo();
		// The date and number are passed alongside the entry as its key in the store.
		journalDao.insertOrUpdate(bookshelf, ymdDate, no, jnlTx);
	}

	public GeneralJournal getGeneralJournal(Bookshelf bookshelf) throws Exception {
		log.debug("");
		return journalDao.getGeneralJournal(bookshelf);
	}

	public JournalDayTx getJournalDayTx(Bookshelf bookshelf, String ymdDate) throws Exception {
		log.debug("");
		return journalDao.getJournalDayTx(bookshelf, ymdDate);
	}

	public void delete(Bookshelf bookshelf, String ymdDate, Long no) throws Exception {
		log.debug("");
		journalDao.delete(bookshelf, ymdDate, no);
	}

	public void delete(Bookshelf bookshelf, String ymdDate) throws Exception {
		log.debug("");
		journalDao.delete(bookshelf, ymdDate);
	}

	public void deleteEmptyDayTx(Bookshelf bookshelf) throws Exception {
		log.debug("");
		journalDao.deleteEmptyDayTx(bookshelf);
	}

	// ----------------- setter, getter ----------------- //

	public JournalDao getJournalDao() {
		return journalDao;
	}

	public void setJournalDao(JournalDao journalDao) {
		this.journalDao = journalDao;
	}

}
