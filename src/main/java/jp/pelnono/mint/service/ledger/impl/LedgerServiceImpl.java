/*
 * Posts journal entries into per-account ledgers and reads those ledgers back. Every posting path
 * goes through getLedgerTx, which resolves the account name in the account dictionary and creates
 * and stores an empty ledger the first time an account appears. post finds the side of the entry
 * with one line and writes matching lines to both sides, each naming the other side's account. It
 * then re-sorts every ledger held by the bookshelf. After each line is added, the account's ledger
 * is written back through LedgerDao.
 */
package jp.pelnono.mint.service.ledger.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.comparator.LedgerComparator;
import jp.pelnono.mint.dao.ledger.LedgerDao;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.ledger.LedgerService;

public class LedgerServiceImpl extends BaseService implements LedgerService {

	private LedgerDao ledgerDao;
	/**
	 * Resolves account names to Account records for both the side and the type of each account.
	 */
	private AccountDictionaryService accountDictionaryService;

	public GeneralLedger getGeneralLedger(Bookshelf bookshelf) throws Exception {
		log.debug("");
		return ledgerDao.getGeneralLedger(bookshelf);
	}

	/**
	 * Returns the stored ledger of the account, creating and storing an empty one if none exists.
	 * accName must be in the dictionary, since acc is used without a null check.
	 */
	public LedgerTx getLedgerTx(Bookshelf bookshelf, String accName) throws Exception {
		log.debug("");
		Account acc = accountDictionaryService.find(accName);
		LedgerTx ldgTx = ledgerDao.getLedgerTx(bookshelf, acc.getName());
		if (ldgTx == null) {
			ldgTx = new LedgerTx(ledgerDao.getGeneralLedger(bookshelf), acc.getName());
			ledgerDao.insertOrUpdate(bookshelf, acc.getName(), ldgTx);
		}
		return ldgTx;
	}

	public void post(Bookshelf bookshelf, JournalTx jnlTx) throws Exception {
		log.debug("");

		List<Journal> debJnlList = new ArrayList<Journal>();
		List<Journal> creJnlList = new ArrayList<Journal>();
		// Lines are split by side: side 1 is debit, and any other value counts as credit.
		for (Journal jnl : jnlTx) {
			// side 1 is the debit side
			if (jnl.getSide() == 1) {
				debJnlList.add(jnl);
			} else {
				creJnlList.add(jnl);
			}
		}

		Journal jnlOne = null;
		List<Journal> jnlMany = null;
		// If there is exactly one debit line, it is the single side and all credits are the many.
		// Otherwise the first credit line is taken: with debits Rent 600 and Tax 400 against
		// credit Cash 1000, Cash is single. With no credit lines and not exactly one debit, get(0)
		// throws.
		if (debJnlList.size() == 1) {
			jnlOne = debJnlList.get(0);
			jnlMany = creJnlList;
		} else {
			jnlOne = creJnlList.get(0);
			jnlMany = debJnlList;
		}

		LedgerTx ldgTxOne = getLedgerTx(bookshelf, jnlOne.getName());

		// The single account gets one line per counterpart. For debit Cash 1000 against credits
		// Sales 800 and Tax 200, the Cash ledger gets "Sales 800" and "Tax 200".
		for (Journal otherSideJnl : jnlMany) {
			postOneJnl(bookshelf, ldgTxOne, jnlTx, jnlOne, otherSideJnl);
		}

		// Each counterpart gets one line naming the single account with its own amount: Sales gets
		// "Cash 800" and Tax gets "Cash 200".
		for (Journal jnlOneOfMany : jnlMany) {
			LedgerTx ldgTxOneOfMany = getLedgerTx(bookshelf, jnlOneOfMany.getName());
			postManyJnl(bookshelf, ldgTxOneOfMany, jnlTx, jnlOneOfMany, jnlOne);
		}

		// Sorts every ledger of the bookshelf, not only those touched here, in the order given by
		// LedgerComparator.
		for (LedgerTx ldgTx : bookshelf.getGeneralLedger().values()) {
			Collections.sort(ldgTx, new LedgerComparator());
		}
	}

	public void postCarriedOver(Bookshelf bookshelf, JournalTx jnlTx) throws Exception {
		log.debug("");
		String ymdDate = jnlTx.getParent().getYmdDate();
		Long no = jnlTx.getNo();
		for (Journal jnl : jnlTx) {
			String accName = jnl.getName();
			Account acc = accountDictionaryService.find(accName);
			// The side comes from the account's record in the dictionary, not from the journal
			// line.
			int side = acc.getSide();
			BigDecimal amt = jnl.getAmount();
			String note = jnl.getNote();

			LedgerTx ldgTx = getLedgerTx(bookshelf, accName);

			// account type 1: assets, 2: liabilities, 3: capital
			String carryOverAccName = null;
			// Types other than 1 to 3 leave the counterpart name null.
			if (acc.getType() == 1) {
				carryOverAccName = "前期繰越(資産)";
			} else if (acc.getType() == 2) {
				carryOverAccName = "前期繰越(負債)";
			} else if (acc.getType() == 3) {
				carryOverAccName = "前期繰越(資本)";
			}
			Ledger ldg = new Ledger(ldgTx, no, ymdDate, carryOverAccName, side, amt, note);
			ldgTx.add(ldg);
			ledgerDao.insertOrUpdate(bookshelf, acc.getName(), ldgTx);
		}
	}

	/**
	 * The ledger line takes its side and note from targetJnl but its amount from otherSideJnl, so
	 * each counterpart's own amount is recorded.
	 */
	private void postOneJnl(Bookshelf bookshelf, LedgerTx ldgTx, JournalTx jnlTx,
			Journal targetJnl, Journal otherSideJnl) throws Exception {
		log.debug("");
		Long no = jnlTx.getNo();
		String ymdDate = jnlTx.getParent().getYmdDate();
		String accName = otherSideJnl.getName();
		Account acc = accountDictionaryService.find(targetJnl.getName());
		int side = targetJnl.getSide();
		String note = targetJnl.getNote();
		BigDecimal amt = otherSideJnl.getAmount();
		Ledger ldg = new Ledger(ldgTx, no, ymdDate, accName, side, amt, note);
		ldgTx.add(ldg);
		ledgerDao.insertOrUpdate(bookshelf, acc.getName(), ldgTx);
	}

	/**
	 * Unlike postOneJnl, the amount here is targetJnl's own amount. Only the counterpart name
	 * comes from otherSideJnl.
	 */
	private void postManyJnl(Bookshelf bookshelf, LedgerTx ldgTx, JournalTx jnlTx,
			Journal targetJnl, Journal otherSideJnl) throws Exception {
		log.debug("");
		Long no = jnlTx.getNo();
		String ymdDate = jnlTx.getParent().getYmdDate();
		String accName = otherSideJnl.getName();
		Account acc = accountDictionaryService.find(targetJnl.getName());
		int side = targetJnl.getSide();
		String note = targetJnl.getNote();
		BigDecimal amt = targetJnl.getAmount();
		Ledger ldg = new Ledger(ldgTx, no, ymdDate, accName, side, amt, note);
		ldgTx.add(ldg);
		ledgerDao.insertOrUpdate(bookshelf, acc.getName(), ldgTx);
	}


	/**
	 * Removes ledger lines posted for the entry with this date and number.
	 */
	public void delete(Bookshelf bookshelf, String ymdDate, Long no) throws Exception {
		log.debug("");
		ledgerDao.delete(bookshelf, ymdDate, no);
	}

	public void deleteEmptyAccount(Bookshelf bookshelf) throws Exception {
		log.debug("");
		ledgerDao.deleteEmptyAccount(bookshelf);
	}


	// ----------------- setter, getter ----------------- //

	public LedgerDao getLedgerDao() {
		return ledgerDao;
	}

	public void setLedgerDao(LedgerDao ledgerDao) {
		this.ledgerDao = ledgerDao;
	}

	public AccountDictionaryService getAccountDictionaryService() {
		return accountDictionaryService;
	}

	public void setAccountDictionaryService(AccountDictionaryService accountDictionaryService) {
		this.accountDictionaryService = accountDictionaryService;
	}


}
