/*
 * Builds the dialog that starts a new fiscal-year book: the user enters start and end dates and
 * may pick a carry-over .決算.book file, and OK replaces the main window's Bookshelf with a fresh
 * one built from those dates. Every edit to the three text fields calls the inherited
 * modifyButtonEnabled, which runs the attached validator and enables OK only when it passes. The
 * CarryOverService is looked up in configureShell, before the dialog area exists. okPressed uses
 * it to import the chosen file and puts the previous Bookshelf back if that import fails.
 */
package jp.pelnono.mint.jface.dialog;

import java.util.ArrayList;
import java.util.List;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;
import jp.pelnono.mint.service.carryover.CarryOverService;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.DateUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewBookDialog extends BaseDialog {

    private Object model;

    private Label   periodStartLbl;
    private Text    periodStartTxt;

    private Label   periodEndLbl;
    private Text    periodEndTxt;

    private Group   carryoverFilepathGrp;
    private Label   carryoverFilepathLbl;
    private Text    carryoverFilepathTxt;
    private Button  carryoverFilepathBtn;

    /**
     * Shell width and height in pixels, passed to setSize in configureShell.
     */
    private static final int WIDTH  = 540;
    private static final int HEIGHT = 360;

    private Button  okBtn;
    private Button  cancelBtn;

    // Services
    private CarryOverService carryOverService;

    //--------------------------------------------------------------------------
    public NewBookDialog(MainApplication window, BaseDialog dialog) {
        // window supplies the parent shell and the application state that okPressed replaces;
        // dialog is handed on to BaseDialog unchanged.
        super(window, dialog);
    }

    //--------------------------------------------------------------------------
    /**
     * ウィンドウがオープンする直前の処理．
     */
    protected void configureShell(Shell shell) {
        log.debug("");
        // The base setup runs first, then the size and the service lookup; JFace configures the
        // shell before it builds the contents, so the service is ready before any button can be
        // pressed.
        super.configureShell(shell);
        // GUI
        shell.setSize(WIDTH, HEIGHT); // 幅, 高さ
        // Service
        createService();
    }

    /**
     * サービス類を構築．
     */
    private void createService() {
        // Looks up the bean named carryOverService in the window's context and casts it, so a bean
        // of another type throws ClassCastException while the shell is being configured.
        this.carryOverService = (CarryOverService)window.getContext().getBean("carryOverService");
    }

    //--------------------------------------------------------------------------

    protected Control createDialogArea(Composite parent) {
        log.debug("");

        setTitle("新規帳簿作成");
        setMessage("新しい事業年度の帳簿を作成します。\nこの操作は期首に行ないます。", IMessageProvider.INFORMATION);

        // All fields below are added to the composite returned by the title-area base, in the
        // order they appear on screen.
        Composite c = (Composite)super.createDialogArea(parent);

        {
            // period_startラベル
            this.periodStartLbl = new Label(c, SWT.NONE);
            this.periodStartLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            this.periodStartLbl.setText("期首日付");
            // period_startテキスト
            this.periodStartTxt = new Text(c, SWT.BORDER);
            // Width hint of 80 pixels for the date text; the height is left to the default.
            this.periodStartTxt.setLayoutData(new GridData(80, SWT.DEFAULT));
            String periodStart = "";
            try {
                // The pattern fixes the month-day part as 0101, so only the year comes from the
                // clock; if DateUtil throws, the field stays empty and the validator reports a
                // missing start date.
                periodStart = DateUtil.getDate(System.currentTimeMillis(), "yyyy0101");
            } catch(Throwable e) {
                log.error("", e);
            }
            this.periodStartTxt.setText(periodStart);

            // Added after the initial setText, so filling in the default does not trigger
            // validation; after that each edit revalidates and updates the OK button.
            this.periodStartTxt.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    log.debug("");
                    modifyButtonEnabled();
                }
            });
        }

        {
            // period_endラベル
            this.periodEndLbl = new Label(c, SWT.NONE);
            this.periodEndLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            this.periodEndLbl.setText("期末日付");
            // period_endテキスト
            this.periodEndTxt = new Text(c, SWT.BORDER);
            this.periodEndTxt.setLayoutData(new GridData(80, SWT.DEFAULT));
            String periodEnd = "";
            try {
                // Same approach as the start field, with the month-day part fixed as 1231.
                periodEnd = DateUtil.getDate(System.currentTimeMillis(), "yyyy1231");
            } catch(Throwable e) {
                log.error("", e);
            }
            this.periodEndTxt.setText(periodEnd);
            this.periodEndTxt.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    log.debug("");
                    modifyButtonEnabled();
                }
            });
        }

        {
            Label carryoverFilepathPreLbl = new Label(c, SWT.NONE);
            carryoverFilepathPreLbl.setText("前期決算繰越データ(*.決算.bookファイル)がある場合は選択してください。");
        }

        {
            // carryover_filepathグループ
            this.carryoverFilepathGrp = new Group(c, SWT.NONE);
            this.carryoverFilepathGrp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Three columns put the label, the stretching path text and the select button on one
            // row.
            this.carryoverFilepathGrp.setLayout(new GridLayout(3, false));
            // carryover_filepathラベル
            this.carryoverFilepathLbl = new Label(this.carryoverFilepathGrp, SWT.NONE);
            this.carryoverFilepathLbl.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT));
            this.carryoverFilepathLbl.setText("繰越データファイル");
            // carryover_filepathテキスト
            this.carryoverFilepathTxt = new Text(this.carryoverFilepathGrp, SWT.BORDER);
            this.carryoverFilepathTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            this.carryoverFilepathTxt.setText("");
            // Any path change, whether typed or set by the select button, revalidates, so a path
            // to a file that does not exist disables OK.
            this.carryoverFilepathTxt.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    log.debug("");
                    modifyButtonEnabled();
                }
            });
            // carryover_filepathボタン
            this.carryoverFilepathBtn = new Button(this.carryoverFilepathGrp, SWT.PUSH);
            this.carryoverFilepathBtn.setLayoutData(new GridData(40, SWT.DEFAULT));
            this.carryoverFilepathBtn.setText("選択");
            this.carryoverFilepathBtn.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                    log.debug("");
                }
                public void widgetSelected(SelectionEvent e) {
                    log.debug("");
                    // 繰越データファイル選択ダイアログを作成
                    FileDialog fileDlg = new FileDialog(window.getShell(), SWT.OPEN);

                    // 絞込ワイルドカード設定
                    String[] exts = new String[]{"*.決算.book"};
                    // Each filter name is shown with the pattern at the same index, so the two
                    // arrays must stay the same length and order.
                    String[] filternames = new String[]{"決算帳簿ファイル(*.決算.book)"};
                    fileDlg.setFilterExtensions(exts);
                    fileDlg.setFilterNames(filternames);

                    // ファイルパス取得
                    String filepath = fileDlg.open();
                    // open returns null when the user cancels, and isEmpty treats null as empty,
                    // so cancelling leaves the current path unchanged.
                    if(!StringUtils.isEmpty(filepath)) {
                        carryoverFilepathTxt.setText(filepath);
                    }
                }
            });
        }

        // タブ順設定
        createTabOrder(c);

        return c;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        log.debug("");
        this.okBtn = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        // Created disabled and re-evaluated at once below, so OK is enabled only when validation
        // passes or no validator is attached.
        this.okBtn.setEnabled(false);
        this.cancelBtn = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        this.cancelBtn.setEnabled(true);

        // The first validation runs here because modifyButtonEnabled needs the OK button to exist
        // before it can enable or disable it.
        modifyButtonEnabled();
    }

    protected void buttonPressed(int btnId) {
        log.debug("");
        super.buttonPressed(btnId);
    }

    /**
     * Widens the inherited protected setter to public so code outside the package can attach a
     * validator.
     */
    public void setValidator(BaseDialogValidator validator) {
        super.setValidator(validator);
    }

    private void createTabOrder(Composite c) {
        List<Control> ctrlList = new ArrayList<Control>();
        ctrlList.add(this.periodStartTxt);
        ctrlList.add(this.periodEndTxt);
        // Only the two date texts and the group are tab stops at this level; inside the group,
        // tabbing follows the group's own order through the path text and the select button.
        ctrlList.add(this.carryoverFilepathGrp);

        c.setTabList(ctrlList.toArray(new Control[0]));
    }

    //--------------------------------------------------------------------------

    /**
     * OKボタン押下時の処理．
     * 新規帳簿を作成し，繰越データがあればインポートする．
     */
    protected void okPressed() {
        log.debug("");

        // 新規帳簿を作成
        final Bookshelf oldBookshelf = this.window.getBookshelf();
        // The old Bookshelf is kept in a final local so it can be restored; the new one is
        // installed before it is filled, so createBookshelf and the import both work on
        // window.getBookshelf().
        this.window.setBookshelf(new Bookshelf());
        AccountUtil.createBookshelf(
                this.window.getBookshelf(),
                this.periodStartTxt.getText(),
                this.periodEndTxt.getText());

        // 繰越データがある場合は繰越データをインポート
        if(!StringUtils.isEmpty(this.carryoverFilepathTxt.getText())) {
            // Import runs only for a non-empty path; the validator already required that the path
            // exist before OK could be enabled.
            try {
                this.carryOverService.importCarriedOver(
                        this.window.getBookshelf(),
                        this.carryoverFilepathTxt.getText());
            } catch(Exception e) {
                log.error("", e);
                // 繰越できなければ元の帳簿に戻して知らせる
                this.window.setBookshelf(oldBookshelf);
                MessageDialog.openError(getShell(), "繰越エラー", "繰越データを取り込めませんでした。" + "\n" + e.getMessage());
                // On failure the window holds the previous Bookshelf again and the dialog closes
                // with the cancel return code, so callers see the whole operation as cancelled;
                // modifyActionEnabled is skipped because the window's book is unchanged.
                super.cancelPressed();
                return;
            }
        }

        // アクションの有効無効状態を変更する
        this.window.modifyActionEnabled();
        // Reached only when no import was needed or it succeeded; the dialog closes with the OK
        // return code after the window's actions are updated for the new book.
        super.okPressed();
    }

    //--------------------------------------------------------------------------

    public void setModel(Object model) {
        log.debug("model:" + model);
        this.model = model;
    }

    public Object getModel() {
        return this.model;
    }

    /**
     * These accessors let NewBookDialogValidator read the field contents.
     */
    public Text getPeriodStartTxt() {
        return periodStartTxt;
    }

    public void setPeriodStartTxt(Text periodStartTxt) {
        this.periodStartTxt = periodStartTxt;
    }

    public Text getPeriodEndTxt() {
        return periodEndTxt;
    }

    public void setPeriodEndTxt(Text periodEndTxt) {
        this.periodEndTxt = periodEndTxt;
    }

    public Text getCarryoverFilepathTxt() {
        return carryoverFilepathTxt;
    }

    public void setCarryoverFilepathTxt(Text carryoverFilepathTxt) {
        this.carryoverFilepathTxt = carryoverFilepathTxt;
    }
}
