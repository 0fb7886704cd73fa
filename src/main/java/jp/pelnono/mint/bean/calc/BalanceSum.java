/*
 * Bean holding a debit sum and a credit sum, with checks for whether the two are equal and whether
 * both are zero.
 */
package jp.pelnono.mint.bean.calc;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.base.BaseBean;

public class BalanceSum extends BaseBean {

    private static final long serialVersionUID = -7867877076730768862L;

    private BigDecimal debSum;
    private BigDecimal creSum;

    public BalanceSum(BigDecimal debSum, BigDecimal creSum) {
        this.debSum = debSum;
        this.creSum = creSum;
    }

    /**
     * Uses compareTo, so scale is ignored: 100 and 100.00 count as balanced. Both sums must be
     * non-null before this is called.
     */
    public boolean isBalanced() {

        if (this.debSum.compareTo(this.creSum) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null sum counts as zero here: debSum null with creSum 0.00 gives true, while debSum 5 with
     * creSum null reaches the final test, which stops at the non-zero debit and returns false.
     */
    public boolean isZeroBalanced() {

        if (this.debSum == null) {
            if (this.creSum == null) {
                return true;
            } else if (this.creSum.compareTo(new BigDecimal("0")) == 0) {
                return true;
            }
            return false;
        }
        if (this.creSum == null) {
            if (this.debSum == null) {
                return true;
            } else if (this.debSum.compareTo(new BigDecimal("0")) == 0) {
                return true;
            }
        }

        if (this.debSum.compareTo(new BigDecimal("0")) == 0
                && this.creSum.compareTo(new BigDecimal("0")) == 0) {
            return true;
        }

        return false;

    }

    @Override
    public String toString() {
        return "debSum=" + this.debSum + ", creSum=" + this.creSum;
    }

    /**
     * Leaves both sums null; set them before calling isBalanced.
     */
    public BalanceSum() {
    }

    public BigDecimal getDebSum() {
        return debSum;
    }

    public void setDebSum(BigDecimal debSum) {
        this.debSum = debSum;
    }

    public BigDecimal getCreSum() {
        return creSum;
    }

    public void setCreSum(BigDecimal creSum) {
        this.creSum = creSum;
    }
}
