/*
 * Declares how a trial balance is built from a general ledger.
 */
package jp.pelnono.mint.service.trialbalance;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;

public interface TrialBalanceService {

	public BalanceMap createTrialBalance(GeneralLedger gldg) throws Exception;

}
