/*
 * Builds an income statement from a general ledger. The trial-balance service turns the ledger
 * into a balance map, and each account name is classified through the account dictionary. Revenue
 * (type 4) and expense (type 5) balances go into separate maps, and AccountUtil.calcIncomeSummary
 * turns those two maps into one net-profit entry. updateIncomeStatement stores the result on the
 * bookshelf, and deleteEmptyAccount later prunes zero or null entries from the statement's three
 * maps. Both services are injected through setters and must be set before use.
 */
package jp.pelnono.mint.service.incomestatement.impl;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.incomestatement.IncomeStatementService;
import jp.pelnono.mint.service.trialbalance.TrialBalanceService;
import jp.pelnono.mint.util.account.AccountUtil;

/**
 * 損益計算書サービス。
 * 
 * @see jp.pelnono.mint.service.incomestatement.IncomeStatementService
 * 
 */
public class IncomeStatementServiceImpl extends BaseService implements
    IncomeStatementService {

  /**
   * 試算表サービス。
   * 
   * @see jp.pelnono.mint.service.trialbalance.TrialBalanceService
   */
  private TrialBalanceService trialBalanceService;

  /**
   * 勘定科目辞書サービス。 
   *
   */
  private AccountDictionaryService accountDictionaryService;

  /**
   * {@inheritDoc}
   */
  public IncomeStatement createIncomeStatement(GeneralLedger gldg)
      throws Exception {

    log.debug("");

    BalanceMap tb = trialBalanceService.createTrialBalance(gldg);
    return createIncomeStatement(tb);
  }

  /**
   * {@inheritDoc}
   */
  public void updateIncomeStatement(Bookshelf bookshelf, GeneralLedger gldg)
      throws Exception {
    log.debug("");

    bookshelf.setIncomeStatement(createIncomeStatement(gldg));
  }

  /**
   * 損益計算書の作成を行う。
   * 
   * @param tb 試算表の金額情報
   * @return {@link jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement}
   */
  private IncomeStatement createIncomeStatement(BalanceMap tb) {

    log.debug("");

    IncomeStatement is = new IncomeStatement();
    BalanceMap revMap = new BalanceMap();
    BalanceMap expMap = new BalanceMap();
    BalanceMap pftMap = new BalanceMap();

    for (String accName : tb.keySet()) {

      Account acc = null;
      // A lookup that throws is only logged and leaves acc null, so both a throwing lookup and an
      // unknown name end in the IllegalStateException below, aborting the whole statement.
      try {
        acc = accountDictionaryService.find(accName);
      } catch (Exception e) {
        // 該当する勘定科目がマスタに見つからなければ異常終了
        log.error("該当する勘定科目がマスタに見つかりませんでした。:" + accName, e);
      }
      if (acc == null) {
        throw new IllegalStateException("該当する勘定科目がマスタに見つかりませんでした。:" + accName);
      }
      // Types 1 to 3 and any other type are not copied, so asset, liability and equity balances
      // never reach the statement.
      if (acc.getType() == 4) {
        // 収益科目
        revMap.put(accName, tb.get(accName));
        continue;
      } else if (acc.getType() == 5) {
        // 費用科目
        expMap.put(accName, tb.get(accName));
        continue;
      }
    }
    // Only the two filtered maps feed the calculation, so balances of other account types cannot
    // change the profit figure.
    BigDecimal incomeSum = AccountUtil.calcIncomeSummary(revMap, expMap);
    Account pftAcc = null;
    try {
      // With the dictionary implementation in this codebase, this name returns the dedicated
      // net-profit account, whose name becomes the single key of pftMap.
      pftAcc = accountDictionaryService.find("純利益");
    } catch (Exception e) {
      log.error("", e);
    }
    pftMap.put(pftAcc.getName(), incomeSum);
    is.setRevenue(revMap);
    is.setExpense(expMap);
    is.setProfit(pftMap);
    return is;
  }

  /**
   * {@inheritDoc}
   */
  public void deleteEmptyAccount(Bookshelf bookshelf) throws Exception {
    // The bookshelf must already hold an income statement, for example from updateIncomeStatement,
    // because each of its maps is read and edited in place.
    log.debug("");

    // 損益計算書から残高が0の科目を削除する
    deleteEmptyAccount(bookshelf.getIncomeStatement().getRevenue());
    deleteEmptyAccount(bookshelf.getIncomeStatement().getExpense());
    deleteEmptyAccount(bookshelf.getIncomeStatement().getProfit());
  }

  /**
   * 損益計算書インスタンスの収益・費用・純利益の各リストから残高が0の科目を削除する。
   * 
   * @param bm 科目マップ
   */
  private void deleteEmptyAccount(BalanceMap bm) {
    // 実際のループ対象となるマップの複製を作成
    BalanceMap bmClone = (BalanceMap) bm.clone();

    // Keys come from the copy, so removing them from bm does not disturb the loop.
    for (String accName : bmClone.keySet()) {
      // compareTo ignores scale, so 0, 0.00 and 0E+2 all count as zero and are removed, as is a
      // key whose value is null.
      if (bm.get(accName) == null
          || bm.get(accName).compareTo(new BigDecimal("0")) == 0) {
        bm.remove(accName);
        log.debug("掃除:" + accName);
      }
    }
  }

  public TrialBalanceService getTrialBalanceService() {
    return trialBalanceService;
  }

  public void setTrialBalanceService(TrialBalanceService trialBalanceService) {
    this.trialBalanceService = trialBalanceService;
  }

  public AccountDictionaryService getAccountDictionaryService() {
    return accountDictionaryService;
  }

  public void setAccountDictionaryService(
      AccountDictionaryService accountDictionaryService) {
    this.accountDictionaryService = accountDictionaryService;
  }
}
