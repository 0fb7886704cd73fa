/*
 * Builds balance sheets by turning a general ledger into a trial balance through the trial balance
 * service. It then sorts each account's balance into asset, liability or equity maps by the type
 * the account dictionary service reports. updateBalanceSheet replaces the bookshelf's sheet with a
 * newly built one, and deleteEmptyAccount prunes zero or null balances from the three maps of the
 * sheet already on the bookshelf. Both collaborating services are injected through setters and
 * must be set before a sheet is built, since neither is checked for null.
 */
package jp.pelnono.mint.service.balancesheet.impl;

import java.math.BigDecimal;
import java.util.Iterator;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.service.balancesheet.BalanceSheetService;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.trialbalance.TrialBalanceService;

public class BalanceSheetServiceImpl extends BaseService implements
		BalanceSheetService {

	/** 試算表サービス */
	private TrialBalanceService trialBalanceService;

	/** 勘定科目辞書サービス */
	private AccountDictionaryService accountDictionaryService;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BalanceSheet createBalanceSheet(final GeneralLedger gldg)
			throws Exception {
		log.debug("");

		// The trial balance maps account names to balances; the private overload only classifies
		// those entries and adds no totals of its own.
		final BalanceMap tb = trialBalanceService.createTrialBalance(gldg);
		return this.createBalanceSheet(tb);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateBalanceSheet(final Bookshelf bookshelf,
			final GeneralLedger gldg) throws Exception {
		log.debug("");
		// A new sheet is always built from the given ledger and overwrites whatever sheet the
		// bookshelf held; nothing is merged.
		bookshelf.setBalanceSheet(this.createBalanceSheet(gldg));

	}

	/**
	 * 貸借対照表を作成
	 *
	 * @param tb
	 *            試算表
	 *
	 * @return 貸借対照表
	 */
	private BalanceSheet createBalanceSheet(final BalanceMap tb) {
		log.debug("");

		final BalanceSheet bs = new BalanceSheet();
		final BalanceMap assetMap = new BalanceMap();
		final BalanceMap liabMap = new BalanceMap();
		final BalanceMap equityMap = new BalanceMap();

		// 勘定科目単体の集計結果
		final Iterator<String> iter = tb.keySet().iterator();
		while (iter.hasNext()) {
			final String accName = iter.next();
			Account acc = null;
			// 勘定科目のタイプ・借貸区分を取得
			try {
				acc = accountDictionaryService.find(accName);
			} catch (Exception e) {
				log.error("該当する勘定科目がマスタに見つかりませんでした。:" + accName, e);
			}
			// A lookup that throws is logged and then treated like a missing account, so either
			// way an unknown name aborts the whole sheet with IllegalStateException instead of
			// being skipped.
			if (acc == null) {
				throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
			}

			// Accounts whose type is not 1, 2 or 3 go into none of the maps, so the three maps
			// together can hold fewer entries than the trial balance.
			if (acc.getType() == 1) { // 資産の部
				assetMap.put(accName, tb.get(accName));

			} else if (acc.getType() == 2) { // 負債の部
				liabMap.put(accName, tb.get(accName));

			} else if (acc.getType() == 3) { // 資本の部
				equityMap.put(accName, tb.get(accName));

			}
		}

		bs.setAsset(assetMap);
		bs.setLiability(liabMap);
		bs.setEquity(equityMap);

		return bs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteEmptyAccount(final Bookshelf bookshelf) throws Exception {
		log.debug("");

		// Requires that a sheet has already been set on the bookshelf, for example by
		// updateBalanceSheet; its three maps are edited in place.
		this.deleteEmptyAccount(bookshelf.getBalanceSheet().getAsset());
		this.deleteEmptyAccount(bookshelf.getBalanceSheet().getLiability());
		this.deleteEmptyAccount(bookshelf.getBalanceSheet().getEquity());
	}

	/**
	 * マップから残高０をキーとする勘定科目を削除
	 *
	 * @param bm
	 *            試算表
	 */
	private void deleteEmptyAccount(final BalanceMap bm) {
		// Keys are read from a clone so that removing entries from bm does not alter the key set
		// being walked.
		final BalanceMap bmClone = (BalanceMap) bm.clone();
		final Iterator<String> iter = bmClone.keySet().iterator();
		while (iter.hasNext()) {
			final String accName = iter.next();

			// BigDecimal.compareTo ignores scale, so 0 and 0.00 both count as empty, and a null
			// value is removed too. Example: {cash=0.00, bank=500} leaves only bank.
			if (bm.get(accName) == null
					|| bm.get(accName).compareTo(new BigDecimal("0")) == 0) {
				bm.remove(accName);
				log.debug("掃除" + ":" + accName);
			}
		}
	}

	/**
	 * @return trialBalanceService
	 */
	public TrialBalanceService getTrialBalanceService() {
		return this.trialBalanceService;
	}

	/**
	 * @param trialBalanceService
	 *            セットする trialBalanceService
	 */
	public void setTrialBalanceService(
			final TrialBalanceService trialBalanceService) {
		this.trialBalanceService = trialBalanceService;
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
