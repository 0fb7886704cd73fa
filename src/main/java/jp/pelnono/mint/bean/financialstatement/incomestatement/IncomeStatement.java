/*
 * Serializable statement bean holding revenue, expense and profit BalanceMap objects. Nothing in
 * this class derives profit from revenue and expense; profit stays null until setProfit is called.
 */
package jp.pelnono.mint.bean.financialstatement.incomestatement;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.base.BaseBean;
import jp.pelnono.mint.bean.financialstatement.FinancialStatement;

public class IncomeStatement extends BaseBean implements FinancialStatement {

    private static final long serialVersionUID = 3392887855416482262L;

    /**
     * 純資産増減
     */
    private BalanceMap revenue; // 収益勘定ネット残高マップ
    private BalanceMap expense; // 費用勘定ネット残高マップ
    private BalanceMap profit; // 利益ネット残高マップ

    /**
     * Takes the two maps by reference, so later changes to them show through this object.
     */
    public IncomeStatement(BalanceMap revenue, BalanceMap expense) {

        this.revenue = revenue;
        this.expense = expense;
    }

    public IncomeStatement() {
    }

    /**
     * Profit prints as null when setProfit has not been called.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("revenue=" + revenue + ", ");
        sb.append("expense=" + expense + ", ");
        sb.append("profit=" + profit + ", ");

        return sb.toString();
    }
    public BalanceMap getRevenue() {
        return revenue;
    }

    public void setRevenue(BalanceMap revenue) {
        this.revenue = revenue;
    }

    public BalanceMap getExpense() {
        return expense;
    }

    public void setExpense(BalanceMap expense) {
        this.expense = expense;
    }

    public BalanceMap getProfit() {
        return profit;
    }

    public void setProfit(BalanceMap profit) {
        this.profit = profit;
    }
}
