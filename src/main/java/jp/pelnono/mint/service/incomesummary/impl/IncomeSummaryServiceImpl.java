/*
 * Closes net profit into equity. The profit amount is read from the bookshelf's income statement
 * and the brought-forward profit is added to it. The sum is written into the balance sheet's
 * equity map under the dictionary's 利益剰余金 account. Both the income statement and the balance sheet
 * must already be on the bookshelf.
 */
package jp.pelnono.mint.service.incomesummary.impl;

import java.math.BigDecimal;
import java.util.Iterator;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.incomesummary.IncomeSummaryService;

public class IncomeSummaryServiceImpl extends BaseService implements IncomeSummaryService {

  /**
   * 勘定科目辞書サービス。 
   *
   */
  private AccountDictionaryService accountDictionaryService;


  /**
   * {@inheritDoc}
   */
  public void transfer(Bookshelf bookshelf) throws Exception  {
    log.debug("");

    IncomeStatement is = bookshelf.getIncomeStatement();
    BigDecimal pftAmt = null;

    // 純利益の先頭の金額を取得する
    Iterator<BigDecimal> iterator = is.getProfit().values().iterator();
    // Only the first value is used; the statement built by IncomeStatementServiceImpl puts a
    // single profit entry.
    if (iterator.hasNext()) {
      BigDecimal amt = iterator.next();
      log.debug(amt.toString());
      pftAmt = amt;
    }

    BigDecimal broughtFwdPft = bookshelf.getBroughtFwdPft();
    // A missing brought-forward amount counts as zero: a profit of 300 stores 300, and with 1000
    // brought forward it stores 1300.
    if (broughtFwdPft == null) {
      broughtFwdPft = new BigDecimal("0");
    }

    Account esAcc = accountDictionaryService.find("利益剰余金");
    // put replaces any earlier 利益剰余金 balance, so repeating the transfer recomputes the value
    // rather than accumulating it.
    bookshelf.getBalanceSheet().getEquity().put(esAcc.getName(), pftAmt.add(broughtFwdPft));
  }


  public AccountDictionaryService getAccountDictionaryService() {
    return accountDictionaryService;
  }

  public void setAccountDictionaryService(AccountDictionaryService accountDictionaryService) {
    this.accountDictionaryService = accountDictionaryService;
  }
}
