/*
 * Decides whether the journal entry dialog's input may be booked, setting the dialog's error
 * message for the first problem found. validate reads the date, the number and four parallel
 * column lists from the dialog's JournalEntryBox. It checks the header fields, then each non-blank
 * row, then the shape and balance of the whole entry, and returns false at the first failure. The
 * helpers only inspect the Text widgets: accounts and amounts come from each widget's Data, and a
 * row is blank only when both text and Data are empty.
 */
package jp.pelnono.mint.jface.dialog;

import java.math.BigDecimal;
import java.util.List;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;
import jp.pelnono.mint.util.common.DateUtil;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class JournalEntryDialogValidator extends BaseDialogValidator {

    /**
     * Supplies the bookshelf whose period start and end bound the entry date.
     */
    private MainApplication window;

    /**
     * @param dialog
     */
    public JournalEntryDialogValidator(MainApplication window, BaseDialog dialog) {
        super(dialog);
        this.window = window;
    }

    /* (非 Javadoc)
     * @see jp.pelnono.mint.jface.dialog.base.BaseDialogValidator#validate()
     */
    public boolean validate() throws Exception {
        log.debug("");

        // The inherited dialog must be a JournalEntryDialog, or the cast throws
        // ClassCastException. The four lists are indexed by the same row number below, so each
        // must be at least as long as the account list.
        final JournalEntryDialog jnlDialog = (JournalEntryDialog) dialog;
        final String ymd = jnlDialog.getJnlEntBox().getYmdTxt().getText();
        final String no = jnlDialog.getJnlEntBox().getNoTxt().getText();
        final List<Text> accTxtList = jnlDialog.getJnlEntBox().getAccTxtList();
        final List<Text> debTxtList = jnlDialog.getJnlEntBox().getDebitTxtList();
        final List<Text> creTxtList = jnlDialog.getJnlEntBox().getCreditTxtList();
        final List<Text> noteTxtList = jnlDialog.getJnlEntBox().getNoteTxtList();


        // ①：修正日付が空
        if (StringUtils.isEmpty(ymd)) {
            dialog.setErrorMessage("日付を入力してください。");
            return false;
        }
        // ②：修正ＮＯが空
        else if (StringUtils.isEmpty(no)) {
            dialog.setErrorMessage("仕訳番号No.を入力してください。");
            return false;
        }
        // ③：日付書式チェック
        else if(!DateUtil.isValid(ymd)) {
            dialog.setErrorMessage("日付が不正です。");
            return false;
        }
        // ④：日付期間チェック
        else {
            // Any throwable from the period check leaves isInPeriod false, so a date that cannot
            // be compared with the period is reported as outside it.
            boolean isInPeriod = false;
            try {
                isInPeriod = DateUtil.isInPeriod(
                    ymd,
                    window.getBookshelf().getPeriodStart(),
                    window.getBookshelf().getPeriodEnd());
            }
            catch (Throwable e) {
                log.error("", e);
            }
            if (!isInPeriod) {
                dialog.setErrorMessage("日付が今期ではありません。"
                    + "\n今期は " + window.getBookshelf().getPeriodStart()
                    + " から " + window.getBookshelf().getPeriodEnd()
                    + " までです。");
                return false;
            }
        }
        // ⑤：仕訳番号Ｎｏ．書式チェック
        if (! NumberUtils.isNumber(no)) {
            dialog.setErrorMessage("仕訳番号No.が不正です。");
            return false;
        }

        /**
         * 一行毎にループ
         */
        for (int i = 0; i < accTxtList.size(); i++) {
            log.debug("" + i + "行目の入力をチェック。。。");

            final Text accTxt = accTxtList.get(i);
            final Text debTxt = debTxtList.get(i);
            final Text creTxt = creTxtList.get(i);
            final Text noteTxt = noteTxtList.get(i);

            // ⑥：全行が空
            if (isAllRowsEmpty(accTxtList, debTxtList, creTxtList, noteTxtList)) {
                log.debug("no input data.");
                dialog.setErrorMessage(null);
                return false;
            }
            // ⑦：一行の全列が空
            else if (isAllColumnsEmpty(accTxt, debTxt, creTxt, noteTxt)) {
                log.debug("continue...");
                continue;
            }
            else {
                // ⑧：勘定科目名が未入力
                if (accTxt.getData() == null
                    && StringUtils.isEmpty(accTxt.getText())) {
                    dialog.setErrorMessage("勘定科目名が未入力です。");
                    return false;
                }
                // ⑨：登録未登録チェック
                else if (1 <= accTxt.getText().length()
                    && accTxt.getData() == null){
                    dialog.setErrorMessage("「" + accTxt.getText() + "」"
                        + " は未登録の勘定科目です。");
                    return false;
                }
                // ⑩：借方・貸方共に未入力
                else if (debTxt.getData() == null
                    && creTxt.getData() == null) {
                    dialog.setErrorMessage("借方 or 貸方が未入力です。");
                    return false;
                }
                // ⑪：借方・貸方共に入力済
                else if (debTxt.getData() != null
                    && creTxt.getData() != null) {
                    dialog.setErrorMessage("一行に 借方と貸方の両方が入力されています。");
                    return false;
                }
                // ⑫：借方 書式チェック
                else if (debTxt.getData() != null
                    && !DecimalUtil.isBigDecimal(debTxt.getData())) {
                    dialog.setErrorMessage("借方金額は数字で入力してください。");
                    return false;
                }
                // ⑬：貸方 書式チェック
                else if (creTxt.getData() != null
                    && !DecimalUtil.isBigDecimal(creTxt.getData())) {
                    dialog.setErrorMessage("貸方金額は数字で入力してください。");
                    return false;
                }
            }
        }
        // ⑭：借方・貸方が一対多になっていない
        if (!isOneToMany(debTxtList, creTxtList)) {
            dialog.setErrorMessage("借方:貸方 は 1:n もしくは n:1 でなくてはなりません。");
            return false;
        }
        // ⑮：借方と貸方の金額が不一致
        if (!isBalanced(debTxtList, creTxtList)) {
            dialog.setErrorMessage("借方と貸方の合計バランスが不一致です。");
            return false;
        }

        // ここに来たら入力項目にエラーなし
        dialog.setErrorMessage(null);
        return true;
    }

    /**
     * 一対多の仕訳か否か判定
     *
     * @param debTxtList
     * @param creTxtList
     * @return
     */
    private boolean isOneToMany(List<Text> debTxtList, List<Text> creTxtList) {
        // Counts the rows whose debit or credit Data is set. Example: one debit and three credits
        // give 1 and 3, which passes; two and two fails; one and one passes.
        int debCnt = 0;
        int creCnt = 0;

        for (int i = 0; i < debTxtList.size(); i++) {
            final BigDecimal debAmt = (BigDecimal) debTxtList.get(i).getData();

            if (debAmt != null) {
                debCnt++;
            }
        }
        for (int i = 0; i < creTxtList.size(); i++) {
            final BigDecimal creAmt = (BigDecimal) creTxtList.get(i).getData();

            if (creAmt != null) {
                creCnt++;
            }
        }
        if (debCnt == 1 || creCnt == 1) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 一行を構成する全列(勘定科目名、借方、貸方、摘要)が空か否かを判定
     *
     * @param accTxt
     * @param debTxt
     * @param creTxt
     * @param noteTxt
     * @return
     */
    private boolean isAllColumnsEmpty(Text accTxt, Text debTxt, Text creTxt, Text noteTxt) {
        // A row is blank only if all four widgets have empty text and null Data, so a cleared
        // field that still holds Data keeps the row non-blank.
        if (StringUtils.isEmpty(accTxt.getText())
            && StringUtils.isEmpty(debTxt.getText())
            && StringUtils.isEmpty(creTxt.getText())
            && StringUtils.isEmpty(noteTxt.getText())
            && accTxt.getData() == null
            && debTxt.getData() == null
            && creTxt.getData() == null
            && noteTxt.getData() == null)
        {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 全行が空か否かを判定
     *
     * @param accTxtList
     * @param debTxtList
     * @param creTxtList
     * @param noteTxtList
     * @return
     */
    private boolean isAllRowsEmpty(List<Text> accTxtList, List<Text> debTxtList,
            List<Text> creTxtList, List<Text> noteTxtList) {

        // Returns false at the first non-blank row; an empty list returns true.
        for (int i = 0; i < accTxtList.size(); i++) {
            Text accTxt = accTxtList.get(i);
            Text debTxt = debTxtList.get(i);
            Text creTxt = creTxtList.get(i);
            Text noteTxt = noteTxtList.get(i);

            if (!isAllColumnsEmpty(accTxt, debTxt, creTxt, noteTxt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 貸借がバランスしているか否かを判定
     *
     * @param debTxtList
     * @param creTxtList
     * @return
     */
    private boolean isBalanced(List<Text> debTxtList, List<Text> creTxtList) {
        // Missing amounts count as zero, and compareTo ignores scale, so 1000 and 1000.00 balance.
        // Example: a debit of 1000 against credits of 600 and 400 sums to 1000 on each side and
        // returns true. The loop runs to the debit list's size, so the credit list must be at
        // least as long.
        BigDecimal debSum = new BigDecimal("0");
        BigDecimal creSum = new BigDecimal("0");

        for (int i = 0; i < debTxtList.size(); i++) {
            BigDecimal debAmt = (BigDecimal) debTxtList.get(i).getData();
            if (debAmt == null) {
                debAmt = new BigDecimal("0");
            }
            debSum = debSum.add(debAmt);

            BigDecimal creAmt = (BigDecimal) creTxtList.get(i).getData();
            if (creAmt == null) {
                creAmt = new BigDecimal("0");
            }
            creSum = creSum.add(creAmt);
        }
        if (debSum.compareTo(creSum) == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public MainApplication getWindow() {
        return window;
    }

    public void setWindow(MainApplication window) {
        this.window = window;
    }

}
