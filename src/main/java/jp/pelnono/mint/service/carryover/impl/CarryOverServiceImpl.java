/*
 * Opens a new period from a previous one. It reads a saved bookshelf from a file and turns that
 * bookshelf's balance sheet into one opening transaction on the current bookshelf. This
 * transaction is journaled and posted, the current statements are rebuilt, and zero balances are
 * cleaned out. 資本金, 事業主借 and 事業主貸 are folded into a single capital line, while each other
 * balance-sheet account becomes its own line on the side the account dictionary reports. All six
 * services are injected by setters and used without null checks.
 */
package jp.pelnono.mint.service.carryover.impl;

import java.math.BigDecimal;
import java.util.Iterator;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.service.balancesheet.BalanceSheetService;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.carryover.CarryOverService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.incomestatement.IncomeStatementService;
import jp.pelnono.mint.service.incomesummary.IncomeSummaryService;
import jp.pelnono.mint.service.journal.JournalService;
import jp.pelnono.mint.service.ledger.LedgerService;
import jp.pelnono.mint.util.common.ObjectUtil;

public class CarryOverServiceImpl extends BaseService implements
		CarryOverService {

	/** 仕訳サービス */
	private JournalService journalService;

	/** 元帳サービス */
	private LedgerService ledgerService;

	/** 貸借対照表サービス */
	private BalanceSheetService balanceSheetService;

	/** 損益計算書サービス */
	private IncomeStatementService incomeStatementService;

	/** 損益サービス */
	private IncomeSummaryService incomeSummaryService;

	/** 勘定科目辞書サービス */
	private AccountDictionaryService accountDictionaryService;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importCarriedOver(final Bookshelf bookshelf,
			final String carriedOverFile) throws Exception {
		log.debug("");

		// 引き継ぐ書棚
		final Bookshelf bookCarriedOver = (Bookshelf) ObjectUtil.read(carriedOverFile);
		// The result of ObjectUtil.read is cast directly, so the file must hold a Bookshelf whose
		// balance sheet is set; otherwise a ClassCastException or NullPointerException ends the
		// import before anything is journaled.
		final BalanceMap assetMap = bookCarriedOver.getBalanceSheet().getAsset();
		final BalanceMap liabMap = bookCarriedOver.getBalanceSheet().getLiability();
		final BalanceMap equityMap = bookCarriedOver.getBalanceSheet().getEquity();

		// Order matters: calcTotals rebuilds the statements from the ledger that entryAndPost has
		// just posted to, and cleanBook then prunes those rebuilt statements.
		this.entryAndPost(bookshelf, assetMap, liabMap, equityMap);
		this.calcTotals(bookshelf, bookCarriedOver);
		this.cleanBook(bookshelf);
	}

	/**
	 * 仕訳＆転記を行う
	 *
	 * @param bookshelf
	 *            帳簿棚
	 * @param assetMap
	 *            資産の部
	 * @param liabMap
	 *            負債の部
	 * @param equityMap
	 *            資本の部
	 *
	 * @throws Exception
	 */
	private void entryAndPost(final Bookshelf bookshelf,
			final BalanceMap assetMap, final BalanceMap liabMap,
			final BalanceMap equityMap) throws Exception {

		log.debug("");

		// 日付
		final JournalDayTx jnlDayTx = new JournalDayTx(bookshelf.getGeneralJournal());
		// The opening transaction is dated with the current bookshelf's period start.
		jnlDayTx.setYmdDate(bookshelf.getPeriodStart());

		// 簡易繰越仕訳
		final JournalTx jnlTx = new JournalTx(jnlDayTx,
				new Long("0"));

		// 繰越元：資本
		BigDecimal capAmt = equityMap.get("資本金");
		// Each of the three folded balances defaults to zero when absent, so a previous sheet
		// lacking any of them still yields a capital line.
		capAmt = (capAmt == null ? new BigDecimal("0") : capAmt);

		// 繰越元：負債：事業主借
		BigDecimal entrepreneurCr = liabMap.get("事業主借");
		entrepreneurCr = (entrepreneurCr == null ? new BigDecimal("0") : entrepreneurCr);

		// 繰越元：資産：事業主貸
		BigDecimal entrepreneurDr = assetMap.get("事業主貸");
		entrepreneurDr = (entrepreneurDr == null ? new BigDecimal("0") : entrepreneurDr);

		// 繰越先の資本金
		final BigDecimal carriedCapAmt = (capAmt.add(entrepreneurCr))
				.subtract(entrepreneurDr);

		// carriedCapAmt = 資本金 + 事業主借 − 事業主貸; for example 1,000,000 + 200,000 − 150,000 =
		// 1,050,000. The side is fixed at 2 here instead of being looked up in the dictionary.
		final Journal carriedCapJnl = new Journal(jnlTx, "資本金",
				2, carriedCapAmt, "前期繰越(資本)");
		jnlTx.add(carriedCapJnl);

		// 資本金・事業主貸・事業主借は繰越先の資本金に含めたので除去
		assetMap.remove("事業主貸");
		// All three accounts are removed before the loops below so they get no separate line. This
		// edits the maps of the bookshelf read from the file, not the current one.
		liabMap.remove("事業主借");
		equityMap.remove("資本金");

		// 仕訳の生成
		// 繰越先の資産
		Journal jnl = null;

		// The asset, liability and equity loops share one shape: each remaining account is looked
		// up so its line takes the dictionary's side. The amount is then fetched with
		// acc.getName(), so it matches the map entry only if the dictionary returns the name that
		// was searched.
		Iterator<String> iter = assetMap.keySet().iterator();
		while (iter.hasNext()) {
			final String accName = iter.next();
			Account acc = null;
			try {
				// 勘定科目のタイプ・借貸区分を取得
				acc = accountDictionaryService.find(accName);
			} catch (Exception e) {
				log.error("該当する勘定科目がマスタに見つかりませんでした。:" + accName, e);
			}
			// A failed or empty lookup ends the import with IllegalStateException; the
			// transaction, which already holds the capital line, is then never journaled or
			// posted.
			if (acc == null) {
				throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
			}
			jnl = new Journal(jnlTx, acc.getName(),
					acc.getSide(), assetMap.get(acc.getName()), "前期繰越(資産)");
			jnlTx.add(jnl);
		}

		// 繰越先の負債
		iter = liabMap.keySet().iterator();
		while (iter.hasNext()) {
			final String accName = iter.next();
			Account acc = null;
			try {
				// 勘定科目のタイプ・借貸区分を取得
				acc = accountDictionaryService.find(accName);
			} catch (Exception e) {
				log.error("該当する勘定科目がマスタに見つかりませんでした。:" + accName, e);
			}
			if (acc == null) {
				throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
			}
			jnl = new Journal(jnlTx, acc.getName(),
					acc.getSide(), liabMap.get(acc.getName()), "前期繰越(負債)");
			jnlTx.add(jnl);
		}

		// 繰越先の資本
		iter = equityMap.keySet().iterator();
		// Only equity accounts other than 資本金 reach this loop, because that one was removed above.
		while (iter.hasNext()) {
			final String accName = iter.next();
			Account acc = null;
			try {
				// 勘定科目のタイプ・借貸区分を取得
				acc = accountDictionaryService.find(accName);
			} catch (Exception e) {
				log.error("該当する勘定科目がマスタに見つかりませんでした。:" + accName, e);
			}
			if (acc == null) {
				throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
			}
			jnl = new Journal(jnlTx, acc.getName(),
					acc.getSide(), equityMap.get(acc.getName()), "前期繰越(資本)");
			jnlTx.add(jnl);
		}

		// 仕訳
		journalService.entry(bookshelf, jnlTx);
		log.debug("仕訳: " + jnlTx);

		// 繰越転記
		ledgerService.postCarriedOver(bookshelf, jnlTx);
		log.debug("繰越転記: " + jnlTx);
	}

	/**
	 * 合計計算
	 *
	 * @param bookshelf
	 *            帳簿棚
	 * @param bookCarriedOver
	 *            繰越元の書棚
	 * @throws Exception
	 */
	private void calcTotals(final Bookshelf bookshelf,
			final Bookshelf bookCarriedOver) throws Exception {

		// 貸借対照表を更新して，帳簿に設定
		balanceSheetService
				.updateBalanceSheet(bookshelf, bookshelf.getGeneralLedger());
		// Both statements are rebuilt from the current ledger, which now includes the carried
		// balances posted by entryAndPost.
		log.debug("貸借対照表更新");
		log.debug("balanceSheet:" + bookshelf.getBalanceSheet());

		// 損益計算書を更新して，帳簿に設定
		incomeStatementService.updateIncomeStatement(bookshelf, bookshelf.getGeneralLedger());
		log.debug("損益計算書更新");
		log.debug("incomeStatement:" + bookshelf.getIncomeStatement());

		// 前期の繰越利益を設定
		final BigDecimal carriedFwdPft = bookCarriedOver.getCarriedFwdPft();
		// The previous period's carried-forward profit is copied as is, including a null value,
		// and is stored before the transfer below runs.
		bookshelf.setBroughtFwdPft(carriedFwdPft);
		log.debug("前期の次期繰越利益(" + carriedFwdPft
				+ ")を今期の前期繰越利益として振り替えました。");

		// 純利益を利益剰余金に振り替え
		incomeSummaryService.transfer(bookshelf);
		log.debug("純利益を利益剰余金に振り替えました。");
	}

	/**
	 * 繰越転記時に各帳簿の残高０の勘定科目を掃除
	 *
	 * @param bookshelf
	 *            帳簿棚
	 *
	 */
	private void cleanBook(final Bookshelf bookshelf) throws Exception {
		// Runs last so that accounts carried in with a zero balance, and any zero entries in the
		// rebuilt statements, are removed from the ledger, the balance sheet and the income
		// statement.
		log.debug("");

		// 元帳
		ledgerService.deleteEmptyAccount(bookshelf);

		// 貸借対照表
		balanceSheetService.deleteEmptyAccount(bookshelf);

		// 損益計算書
		incomeStatementService.deleteEmptyAccount(bookshelf);
	}

	/**
	 * @return balanceSheetService
	 */
	public BalanceSheetService getBalanceSheetService() {
		return this.balanceSheetService;
	}

	/**
	 * @param balanceSheetService
	 *            セットする balanceSheetService
	 */
	public void setBalanceSheetService(
			final BalanceSheetService balanceSheetService) {
		this.balanceSheetService = balanceSheetService;
	}

	/**
	 * @return incomeStatementService
	 */
	public IncomeStatementService getIncomeStatementService() {
		return this.incomeStatementService;
	}

	/**
	 * @param incomeStatementService
	 *            セットする incomeStatementService
	 */
	public void setIncomeStatementService(
			final IncomeStatementService incomeStatementService) {
		this.incomeStatementService = incomeStatementService;
	}

	/**
	 * @return journalService
	 */
	public JournalService getJournalService() {
		return this.journalService;
	}

	/**
	 * @param journalService
	 *            セットする journalService
	 */
	public void setJournalService(final JournalService journalService) {
		this.journalService = journalService;
	}

	/**
	 * @return ledgerService
	 */
	public LedgerService getLedgerService() {
		return this.ledgerService;
	}

	/**
	 * @param ledgerService
	 *            セットする ledgerService
	 */
	public void setLedgerService(final LedgerService ledgerService) {
		this.ledgerService = ledgerService;
	}

	/**
	 * @return incomeSummaryService
	 */
	public IncomeSummaryService getIncomeSummaryService() {
		return this.incomeSummaryService;
	}

	/**
	 * @param incomeSummaryService
	 *            セットする incomeSummaryService
	 */
	public void setIncomeSummaryService(
			final IncomeSummaryService incomeSummaryService) {
		this.incomeSummaryService = incomeSummaryService;
	}

	/**
	 * @return accountDictionaryService
	 */
	public AccountDictionaryService getAccountDictionaryService() {
		return this.accountDictionaryService;
	}

	/**
	 * @param accountDictionaryService
	 *            セットする accountDictionaryService
	 */
	public void setAccountDictionaryService(
			final AccountDictionaryService accountDictionaryService) {
		this.accountDictionaryService = accountDictionaryService;
	}

}
