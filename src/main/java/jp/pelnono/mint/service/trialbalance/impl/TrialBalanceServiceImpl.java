/*
 * Builds a trial balance: it sums each account's ledger in the general ledger and turns the sums
 * into one balance per account name. The balance for each account depends on that account's normal
 * side as found in the account dictionary. Any account missing from the dictionary stops the whole
 * build with an IllegalStateException.
 */
package jp.pelnono.mint.service.trialbalance.impl;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.calc.BalanceSum;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.trialbalance.TrialBalanceService;
import jp.pelnono.mint.util.account.AccountUtil;

public class TrialBalanceServiceImpl extends BaseService implements  TrialBalanceService{

	/**
	 * Must be set before createTrialBalance runs, as every account is looked up through it.
	 */
	private AccountDictionaryService accountDictionaryService;

	public BalanceMap createTrialBalance(GeneralLedger gldg) {
		log.debug("");
		BalanceMap tb = new BalanceMap();
		for (String accName : gldg.keySet()) {
			// calcSum totals the account's ledger lines into a BalanceSum.
			BalanceSum bsum = AccountUtil.calcSum(gldg.get(accName));
			Account acc = null;
			// A failed lookup is only logged here, so acc stays null and the check below ends the
			// build.
			try {
				acc = accountDictionaryService.find(accName);
			} catch (Exception e) {
				log.error("該当する勘定科目がマスタに見つかりませんでした。:"+accName, e);
			}
			// Covers both a thrown lookup and a null result, so no partial trial balance is
			// returned.
			if (acc == null) {
				throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
			}
			// The account's side tells calcBalance which way to take the balance from the sums.
			BigDecimal sum = AccountUtil.calcBalance(bsum, acc.getSide());
			tb.put(accName, sum);
		}
		return tb;
	}


	// ----------------- setter, getter ----------------- //

	public AccountDictionaryService getAccountDictionaryService() {
		return accountDictionaryService;
	}

	public void setAccountDictionaryService(AccountDictionaryService accountDictionaryService) {
		this.accountDictionaryService = accountDictionaryService;
	}



}
