/*
 * Insertion-ordered map from a String key to a BigDecimal balance.
 */
package jp.pelnono.mint.bean.account;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class BalanceMap extends LinkedHashMap<String, BigDecimal> {

    private static final long serialVersionUID = 6339219432485453986L;
}
