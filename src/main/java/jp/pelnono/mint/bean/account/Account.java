/*
 * One entry of the account dictionary: a fixed name and type code. From the code, getSide derives
 * the side (debit or credit) on which the account's balance stands.
 */
package jp.pelnono.mint.bean.account;

import jp.pelnono.mint.bean.base.BaseBean;

/**
 * 勘定科目Beanクラス(勘定科目辞書の1項目)
 */
public class Account extends BaseBean {

    private static final long serialVersionUID = -5292465911742651733L;

    /**
     * 勘定名
     */
    private String name;

    /**
     * 勘定科目種別(1:資産, 2:負債, 3:資本, 4:収益, 5:費用, 10:純利益)
     */
    private int type;

    public Account(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * 残高の立つ貸借区分を返す(資産・費用は1:借方, その他は2:貸方)
     */
    public int getSide() {
        // Type 5 (expense) gives 1 and type 4 (revenue) gives 2; type 10 and any code outside the
        // listed ones also fall to 2.
        if (type == 1 || type == 5) {
            return 1;
        }
        return 2;
    }
}
