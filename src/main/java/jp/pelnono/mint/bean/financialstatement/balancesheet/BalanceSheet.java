/*
 * Serializable statement bean that groups three BalanceMap objects, one each for asset, liability
 * and equity balances. It only stores the maps passed to the constructor or setters and computes
 * no totals.
 */
package jp.pelnono.mint.bean.financialstatement.balancesheet;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.base.BaseBean;
import jp.pelnono.mint.bean.financialstatement.FinancialStatement;

public class BalanceSheet extends BaseBean implements FinancialStatement {

    private static final long serialVersionUID = 8775322071551118559L;

    /**
     * 財政状態パラメータ
     */
    private BalanceMap asset; // 資産ネット残高マップ
    private BalanceMap liability; // 負債ネット残高マップ
    private BalanceMap equity; // 正味財産ネット残高マップ

    /**
     * Leaves all three maps null until the setters are called.
     */
    public BalanceSheet() {

    }

    /**
     * Stores the three map references as given, so the caller and this object share the same maps.
     */
    public BalanceSheet(BalanceMap asset, BalanceMap liability, BalanceMap equity) {

        this.asset = asset;
        this.liability = liability;
        this.equity = equity;
    }

    /**
     * Each map prints with its own toString after BaseBean's text; a null map prints as null.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("asset=" + asset + ", ");
        sb.append("liability=" + liability + ", ");
        sb.append("equity=" + equity + ", ");

        return sb.toString();
    }

    public BalanceMap getAsset() {
        return asset;
    }

    public void setAsset(BalanceMap asset) {
        this.asset = asset;
    }

    public BalanceMap getEquity() {
        return equity;
    }

    public void setEquity(BalanceMap equity) {
        this.equity = equity;
    }

    public BalanceMap getLiability() {
        return liability;
    }

    public void setLiability(BalanceMap liability) {
        this.liability = liability;
    }
}
