/*
 * Serializable row bean for one account entry: its date string, sequence number, name, int side
 * code, amount and note, plus a back-reference to the LedgerTx that owns it. LedgerComparator
 * sorts these rows by their date string alone.
 */
package jp.pelnono.mint.bean.book.ledger;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.base.BaseBean;

/**
 * 総勘定元帳集計行Beanクラス
 */
public class Ledger extends BaseBean {

    private static final long serialVersionUID = -6114302757132012828L;

    /**
     * 親のLedgerTxへの逆参照
     */
    private LedgerTx parent;

    /**
     * LedgerComparator compares this string lexically, so its format must sort in date order for
     * rows to come out chronological.
     */
    private String ymdDate;

    /**
     * 当該日における該当勘定の取引連番
     */
    private Long no;

    /**
     * 勘定名
     */
    private String name;

    /**
     * 勘定の貸借区分
     */
    private int side;

    /**
     * 勘定の取引金額合計値
     */
    private BigDecimal amount;

    /**
     * 備考
     */
    private String note;

    /**
     * Leaves every object field null and side at zero for the setters to fill.
     */
    public Ledger() {

    }

    /**
     * Fills every field; parent is only stored as a reference, and nothing is registered on the
     * LedgerTx.
     */
    public Ledger(LedgerTx parent, Long no, String ymdDate, String name, int side, BigDecimal amount, String note) {

        this.parent = parent;
        this.no = no;
        this.ymdDate = ymdDate;
        this.name = name;
        this.side = side;
        this.amount = amount;
        this.note = note;
    }

    /**
     * Appends each field as name=value plus a comma and space, after BaseBean's inherited text;
     * parent is left out.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("no=" + no + ", ");
        sb.append("ymdDate=" + ymdDate + ", ");
        sb.append("name=" + name + ", ");
        sb.append("side=" + side + ", ");
        sb.append("amount=" + amount + ", ");
        sb.append("note=" + note + ", ");

        return sb.toString();
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public String getYmdDate() {
        return ymdDate;
    }

    public void setYmdDate(String ymdDate) {
        this.ymdDate = ymdDate;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public LedgerTx getParent() {
        return parent;
    }

    public void setParent(LedgerTx parent) {
        this.parent = parent;
    }
}
