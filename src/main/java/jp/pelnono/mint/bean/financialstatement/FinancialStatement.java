/*
 * Empty marker interface implemented by BalanceSheet and IncomeStatement.
 */
package jp.pelnono.mint.bean.financialstatement;

public interface FinancialStatement {

}
