/*
 * Shows a dialog for entering a new journal transaction or editing an existing one, and books it
 * when OK is pressed. A null JournalTx passed to the constructor selects new mode; a non-null one
 * selects edit mode and is also handed to JournalEntryBox. configureShell fetches five services
 * from the window's context, and buttonPressed uses them in a fixed order: delete the old entry,
 * enter and post the new one, update the balance sheet and income statement, transfer income, and
 * drop empty accounts. After a successful OK, getJnlTx returns the transaction that was saved.
 */
package jp.pelnono.mint.jface.dialog;

import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.JournalEntryBox;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;
import jp.pelnono.mint.service.balancesheet.BalanceSheetService;
import jp.pelnono.mint.service.incomestatement.IncomeStatementService;
import jp.pelnono.mint.service.incomesummary.IncomeSummaryService;
import jp.pelnono.mint.service.journal.JournalService;
import jp.pelnono.mint.service.ledger.LedgerService;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("restriction")
public class JournalEntryDialog extends BaseDialog {

    /**
     * Created in createDialogArea and null until then; buttonPressed reads the entered rows from
     * it.
     */
    private JournalEntryBox jnlEntBox;
    /**
     * Null means new mode. createDialogArea reads it to pick the title and passes it to the box,
     * and a successful OK replaces it with the saved transaction.
     */
    private JournalTx jnlTx;

    private static final int WIDTH = 600;
    private static final int HEIGHT = 460;
    /**
     * Passed to JournalEntryBox as its count argument.
     */
    private static final int ENTRY_BOX_COUNT = 8;

    private Button okBtn;
    private Button cancelBtn;

    private JournalService journalService;
    private LedgerService ledgerService;
    private BalanceSheetService balanceSheetService;
    private IncomeStatementService incomeStatementService;
    private IncomeSummaryService incomeSummaryService;

    /**
     * @param window
     * @param dialog
     * @param jnlTx
     */
    public JournalEntryDialog(MainApplication window, BaseDialog dialog, JournalTx jnlTx) {
        super(window, dialog);
        this.jnlTx = jnlTx;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        log.debug("");
        super.configureShell(shell);
        shell.setSize(WIDTH, HEIGHT);

        // Services are looked up by bean name each time the shell is configured, so a value set
        // through setLedgerService before the dialog opens is replaced here. A bean of another
        // type fails the cast with ClassCastException.
        journalService = (JournalService) window.getContext().getBean("journalService");
        ledgerService = (LedgerService) window.getContext().getBean("ledgerService");
        balanceSheetService = (BalanceSheetService) window.getContext().getBean("balanceSheetService");
        incomeStatementService = (IncomeStatementService) window.getContext().getBean("incomeStatementService");
        incomeSummaryService = (IncomeSummaryService) window.getContext().getBean("incomeSummaryService");
    }

    protected void cancelPressed() {
        log.debug("");
        super.cancelPressed();
    }

    protected boolean canHandleShellCloseEvent() {
        log.debug("");
        return super.canHandleShellCloseEvent();
    }

    protected Control createContents(Composite parent) {
        log.debug("");
        return super.createContents(parent);
    }

    protected Control createDialogArea(Composite parent) {
        log.debug("");
        String assistMsg = "Ctrl+Spaceキーで勘定科目の入力補完ができます。";
        if (jnlTx != null) {
            // 編集モード
            setTitle("仕訳編集");
            setMessage("取引１回分の仕訳を編集します。" + "\n" + assistMsg, IMessageProvider.INFORMATION);
        }
        else {
            // 新規モード
            setTitle("仕訳入力");
            setMessage("取引１回分の仕訳を入力します。" + "\n" + assistMsg, IMessageProvider.INFORMATION);
        }

        // ※必要
        final Composite area = (Composite) super.createDialogArea(parent);

        // JournalEntryBox作成
        jnlEntBox = new JournalEntryBox(window, area, this, SWT.FLAT, ENTRY_BOX_COUNT, jnlTx);

        jnlEntBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return area;
    }

    /**
     * ボタン
     */
    protected void createButtonsForButtonBar(Composite parent) {
        log.debug("");

        // ※必要
        okBtn = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        // OK starts disabled, so the booking path in buttonPressed cannot run until another
        // component enables the button.
        okBtn.setEnabled(false);
        cancelBtn = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        cancelBtn.setEnabled(true);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int btnId) {
        log.debug("");

        // ＯＫボタン特別処理
        if (btnId == IDialogConstants.OK_ID) {
            // 入力データから仕訳Beanを生成
            JournalTx newJnlTx = jnlEntBox.createNewJnlTx();

            try {
                log.debug("newJnlTx: " + newJnlTx.toString());

                // 編集前の仕訳データ(新規なら新仕訳データ)が既に存在していたら削除
                JournalTx oldJnlTx = (this.jnlTx != null) ? this.jnlTx : newJnlTx;
                journalService.delete(
                    window.getBookshelf(),
                    oldJnlTx.getParent().getYmdDate(),
                    oldJnlTx.getNo());
                ledgerService.delete(
                    window.getBookshelf(),
                    oldJnlTx.getParent().getYmdDate(),
                    oldJnlTx.getNo());

                // 新仕訳データを帳簿に記帳
                journalService.entry(window.getBookshelf(), newJnlTx);
                log.debug("仕訳記入完了");

                // 新仕訳データを元帳に転記
                ledgerService.post(window.getBookshelf(), newJnlTx);
                log.debug("転記完了");

                // 貸借対照表更新
                balanceSheetService.updateBalanceSheet(
                    window.getBookshelf(),
                    window.getBookshelf().getGeneralLedger());
                log.debug("貸借対照表更新");

                log.debug("balanceSheet:" + window.getBookshelf().getBalanceSheet());

                // 損益計算書更新
                incomeStatementService.updateIncomeStatement(
                    window.getBookshelf(),
                    window.getBookshelf().getGeneralLedger());
                log.debug("損益計算書更新");
                log.debug("incomeStatement:" + window.getBookshelf().getIncomeStatement());

                // 利益振替
                incomeSummaryService.transfer(window.getBookshelf());
                log.debug("純利益を利益剰余金に振り替えました。");

                // 0金額勘定科目削除
                ledgerService.deleteEmptyAccount(window.getBookshelf());
                balanceSheetService.deleteEmptyAccount(window.getBookshelf());
                incomeStatementService.deleteEmptyAccount(window.getBookshelf());

                // Reached only if every step above succeeded; the caller can then read the saved
                // transaction through getJnlTx once the dialog closes.
                this.jnlTx = newJnlTx;
            }
            catch (Exception e) {
                // On a failure the error is shown and the dialog stays open; jnlTx keeps its
                // earlier value.
                log.error("", e);
                MessageDialog.openError(getShell(), "仕訳エラー", "仕訳を記帳できませんでした。" + "\n" + e.getMessage());
                return;
            }
        }

        // For OK this runs only after booking succeeded; JFace's default handling then closes the
        // dialog through okPressed or cancelPressed.
        super.buttonPressed(btnId);
    }

    public void setValidator(BaseDialogValidator validator) {
        super.setValidator(validator);
    }

    public JournalTx getJnlTx() {
        return jnlTx;
    }

    /**
     * Changing the transaction affects the title and the box only if done before createDialogArea
     * runs.
     */
    public void setJnlTx(JournalTx jnlTx) {
        this.jnlTx = jnlTx;
    }

    public JournalEntryBox getJnlEntBox() {
        return jnlEntBox;
    }

    /**
     * createDialogArea replaces any box set here with a new one.
     */
    public void setJnlEntBox(JournalEntryBox jnlEntBox) {
        this.jnlEntBox = jnlEntBox;
    }

    public LedgerService getLedgerService() {
        return ledgerService;
    }

    /**
     * configureShell overwrites this field with the context's bean.
     */
    public void setLedgerService(LedgerService ledgerService) {
        this.ledgerService = ledgerService;
    }

}
