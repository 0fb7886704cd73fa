/*
 * Abstract Serializable root that bean classes such as Ledger and BalanceSum extend.
 */
package jp.pelnono.mint.bean.base;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {

    private static final long serialVersionUID = 3676477566697207430L;
}
