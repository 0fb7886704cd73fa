/*
 * Holds the books of one accounting period: the period bounds, the journal, the ledger, the two
 * financial statements and the profit carried in and out. It is a plain holder with no checks, so
 * keeping the books consistent with each other is left to the code that fills the setters. The
 * tests read saved book files back with ObjectUtil.read and cast them to Bookshelf, so a saved
 * book is this whole object graph in Java serialization. Every field type must therefore stay
 * serializable.
 */
package jp.pelnono.mint.bean.bookshelf;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.base.BaseBean;
import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;

/**
 * 帳簿棚Beanクラス(1会計期間分の帳簿一式)
 */
public class Bookshelf extends BaseBean {

    /**
     * Changing this value makes Java serialization reject book files written before the change.
     */
    private static final long serialVersionUID = 2903858127564093016L;

    /**
     * 会計期間の開始日付(yyyyMMdd)
     */
    private String periodStart;

    /**
     * 会計期間の終了日付(yyyyMMdd)
     */
    private String periodEnd;

    /**
     * 仕訳帳
     */
    private GeneralJournal generalJournal;

    /**
     * 総勘定元帳
     */
    private GeneralLedger generalLedger;

    /**
     * 貸借対照表
     */
    private BalanceSheet balanceSheet;

    /**
     * 損益計算書
     */
    private IncomeStatement incomeStatement;

    /**
     * 前期繰越利益
     */
    private BigDecimal broughtFwdPft;

    /**
     * 次期繰越利益
     */
    private BigDecimal carriedFwdPft;

    public String getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public GeneralJournal getGeneralJournal() {
        return generalJournal;
    }

    public void setGeneralJournal(GeneralJournal generalJournal) {
        this.generalJournal = generalJournal;
    }

    public GeneralLedger getGeneralLedger() {
        return generalLedger;
    }

    public void setGeneralLedger(GeneralLedger generalLedger) {
        this.generalLedger = generalLedger;
    }

    public BalanceSheet getBalanceSheet() {
        return balanceSheet;
    }

    public void setBalanceSheet(BalanceSheet balanceSheet) {
        this.balanceSheet = balanceSheet;
    }

    public IncomeStatement getIncomeStatement() {
        return incomeStatement;
    }

    public void setIncomeStatement(IncomeStatement incomeStatement) {
        this.incomeStatement = incomeStatement;
    }

    /**
     * On a book opened with carryover data this holds the previous period's carried-forward
     * profit; the tests' sample year brings in 250,000.
     */
    public BigDecimal getBroughtFwdPft() {
        return broughtFwdPft;
    }

    public void setBroughtFwdPft(BigDecimal broughtFwdPft) {
        this.broughtFwdPft = broughtFwdPft;
    }

    /**
     * Filled when a year is closed. In the tests' sample year, sales of 300,000 minus expenses of
     * 50,000 give 250,000, and the owner's drawing of 100,000 does not lower it.
     */
    public BigDecimal getCarriedFwdPft() {
        return carriedFwdPft;
    }

    public void setCarriedFwdPft(BigDecimal carriedFwdPft) {
        this.carriedFwdPft = carriedFwdPft;
    }
}
