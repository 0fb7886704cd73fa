/*
 * An SWT composite for entering or editing one journal transaction. It shows a date field and a
 * number field on top, then a row of column labels, then a fixed number of rows, each with
 * account, debit, credit and note fields. The constructor builds the widgets in a set order and
 * then fills them, either from the given transaction or with today's date when none is given. Each
 * field keeps its parsed value in its widget data (a BigDecimal amount or an Account), and
 * focus-lost handlers keep text and data in step and ask the owning dialog to refresh its buttons.
 * createNewJnlTx reads those widgets back into a new transaction.
 */
package jp.pelnono.mint.jface.component;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;
import jp.pelnono.mint.jface.dialog.AccountSearchDialog;
import jp.pelnono.mint.jface.dialog.AccountSearchDialogValidator;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.listener.keylistener.NumberKeyListener;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.journal.JournalService;
import jp.pelnono.mint.util.common.DateUtil;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 仕訳記入画面用カスタムGUIコンポーネントクラス<br>
 * 
 * 
 */
public class JournalEntryBox extends BaseComponent {
	
	/** 仕訳の行数 */
	private int entryBoxCount;
	
	/** 更新対象仕訳取引 */
	private JournalTx jnlTx;
	
	/** 勘定辞書サービス */
	private AccountDictionaryService accountDictionaryService;
	
	/** 仕訳サービス */
	private JournalService journalService;
	
	/** 日付 */
	private Text ymdTxt;
	/** No */
	private Text noTxt;
	/** 勘定科目(複数行) */
	private List<Text> accTxtList;
	/** 借方金額(複数行) */
	private List<Text> debitTxtList;
	/** 貸方金額(複数行) */
	private List<Text> creditTxtList;
	/** 摘要(複数行) */
	private List<Text> noteTxtList;

	/** 日付 */
	private Label ymdLbl;
	/** No */
	private Label noLbl;
	/** 勘定科目 */
	private Label accLbl;
	/** 借方科目 */
	private Label debitLbl;
	/** 貸方科目 */
	private Label creditLbl;
	/** 摘要 */
	private Label noteLbl;
	
	/** 勘定科目サーチダイアログ */
	private AccountSearchDialog accSrchDlg;
	
	/** サイズ定数(ヘッダラベル日付) */
	private static final int WIDTH_LBL_YMD = 50;
	/** サイズ定数(ヘッダラベルNo.) */
	private static final int WIDTH_LBL_NO = 50;
	/** サイズ定数(日付) */
	private static final int WIDTH_YMD = 80;
	/** サイズ定数(No.) */
	private static final int WIDTH_NO = 30;
	/** サイズ定数(勘定科目Col) */
	private static final int COL_WIDTH_ACC = 100;
	/** サイズ定数(借方Col) */
	private static final int COL_WIDTH_DEBIT = 80;
	/** サイズ定数(貸方Col) */
	private static final int COL_WIDTH_CREDIT = 80;
	/** サイズ定数(摘要Col) */
	private static final int COL_WIDTH_NOTE = 220;  
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param window 本棚画面
	 * @param parent 親Composite
	 * @param dialog 親Dialog
	 * @param style スタイルビット
	 * @param entryBoxCount 仕訳の最大行数
	 * @param jnlTx 更新対象仕訳取引
	 */
	public JournalEntryBox(MainApplication window, Composite parent, BaseDialog dialog, int style, int entryBoxCount, JournalTx jnlTx) {
		super(window, parent, dialog, style);
		this.entryBoxCount = entryBoxCount;
		this.jnlTx = jnlTx;
		// init reads entryBoxCount and jnlTx, so both must be assigned before this call; they fix
		// the number of rows and whether the box is in new or edit mode.
		init();

	}
	
	/**
	 * 初期化処理
	 */
	private void init() {
		log.debug("");
		
		// 画面の枠組を作成する
		setLayout(new FormLayout());
		// The order matters: createInstance makes the lists and services that the later steps use;
		// the header labels hang below the date field; and row 0 hangs below the header labels.
		createInstance();
		createYmdAndNo();
		createHeader();
		for (int i = 0; i < entryBoxCount; i++) {
			createEntryBox(i);
		}
		// The tab list reads every row's fields, so it is built only after all entryBoxCount rows
		// exist.
		createTabOrder();
		
		// 初期データを設定する
		if (jnlTx == null) {
			// A null jnlTx means new-entry mode. The same null test also drives the date field's
			// focus handler and which fields join the tab order.
			initForNew();
		} else {
			initForEdit();
		}

	}
	
	
	/**
	 * [修正] 初期データを設定します。
	 */
	private void initForEdit() {
		// 日付、No.は変更させない
		ymdTxt.setEditable(false);
		noTxt.setEditable(false);
		
		// 日付
		ymdTxt.setText(jnlTx.getParent().getYmdDate());
		ymdTxt.setData(jnlTx.getParent().getYmdDate());
		
		// No.
		noTxt.setText(jnlTx.getNo().toString());
		noTxt.setData(jnlTx.getNo());
		
		// 科目
		int i = 0;
		// Row i receives the i-th journal of the transaction, so the transaction must not hold
		// more journals than there are rows, or get(i) throws.
		for (Journal jnl : jnlTx) {
			accTxtList.get(i).setText(jnl.getName());
			
			try {
				// If the lookup fails, the error is logged and the account name stays as plain
				// text, with no Account in the widget data.
				accTxtList.get(i).setData(accountDictionaryService.find(jnl.getName()));
			} catch (Exception e) {
				log.error("", e);
			}
			
			// 借方
			if (jnl.getSide() == 1) {
				debitTxtList.get(i).setText(DecimalUtil.format(jnl.getAmount()));
				debitTxtList.get(i).setData(jnl.getAmount());
			}
			
			// 貸方
			if (jnl.getSide() == 2) {
				creditTxtList.get(i).setText(DecimalUtil.format(jnl.getAmount()));
				creditTxtList.get(i).setData(jnl.getAmount());
			}
			
			// 摘要
			noteTxtList.get(i).setText(jnl.getNote());
			noteTxtList.get(i).setData(jnl.getNote());
			
			i++;
		}
		
	}


	/**
	 * [新規] 初期データを設定します。
	 */
	private void initForNew() {
		// 日付は入力可能にする
		ymdTxt.setEditable(true);
		
		// No.は変更させない
		noTxt.setEditable(false);

		// 日付
		String ymdDate = null;
		try {
			// Today's date in yyyyMMdd form, which fits the 8-character limit set on the date
			// field. The number field is not filled here; that happens when the date field loses
			// focus.
			ymdDate = DateUtil.getDate(System.currentTimeMillis(), "yyyyMMdd");
		} catch (Throwable e) {
			log.error("", e);
		}
		ymdTxt.setText(ymdDate);
		ymdTxt.setData(ymdDate);
		
	}
	
	
	/**
	 * 日付・No.コンポーネントを作成します。
	 */
	private void createYmdAndNo() {
		
		// No.
		noTxt = new Text(this, SWT.BORDER);
		// Widgets are placed right to left, with each right edge attached to its right-hand
		// neighbour, so the neighbour must be created first. A height of SWT.DEFAULT is the
		// preferred height.
		FormData noData = new FormData(JournalEntryBox.WIDTH_NO, SWT.DEFAULT);
		noData.top = new FormAttachment(0, 0);
		// The number field's right edge sits at 40% of the composite width, and the label and date
		// field chain leftward from it.
		noData.right = new FormAttachment(40, 0);
		noTxt.setLayoutData(noData);
		// The number field is limited to 4 characters.
		noTxt.setTextLimit(4);
		noTxt.addKeyListener(new NumberKeyListener());
		noTxt.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				log.debug("");
			}

			public void focusLost(FocusEvent e) {
				log.debug("");
				// Lets the owning dialog re-evaluate its buttons from the current field contents.
				dialog.modifyButtonEnabled();
			}
		});

		// Noラベル
		noLbl = new Label(this, SWT.RIGHT);
		FormData noLblData = new FormData(JournalEntryBox.WIDTH_LBL_NO, SWT.DEFAULT);
		noLblData.top = new FormAttachment(0, 0);
		noLblData.right = new FormAttachment(noTxt, 0);
		noLbl.setLayoutData(noLblData);
		noLbl.setText("No.: ");

		// 日付
		ymdTxt = new Text(this, SWT.RIGHT | SWT.BORDER);
		FormData ymdData = new FormData(JournalEntryBox.WIDTH_YMD, SWT.DEFAULT);
		ymdData.top = new FormAttachment(0, 0);
		ymdData.right = new FormAttachment(noLbl, 0);
		ymdTxt.setLayoutData(ymdData);
		ymdTxt.setTextLimit(8);
		ymdTxt.addKeyListener(new NumberKeyListener());
		ymdTxt.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				log.debug("");
			}

			public void focusLost(FocusEvent e) {
				log.debug("");
				
				// 編集モードの日付は変更できないので、No.も取り直さない
				if (jnlTx != null) {
					return;
				}
				
				try {						
					// In new mode the number is fetched again each time the date field loses
					// focus, using whatever date text it holds. A null result is shown as "0"; on
					// an exception the previous number stays.
					Long no = journalService.getNewNo(window.getBookshelf(), ymdTxt.getText());

					if (no == null) {
						noTxt.setText("0");
					} else {
						noTxt.setText(no.toString());						
					}
					
				} catch (Exception ex) {
					log.error("", ex);
				}
					
				// This runs even when the lookup failed, so the dialog sees the number field as it
				// was left.
				dialog.modifyButtonEnabled();
			}
		});
		
		// 日付ラベル
		ymdLbl = new Label(this, SWT.RIGHT);
		FormData ymdLblData = new FormData(JournalEntryBox.WIDTH_LBL_YMD, SWT.DEFAULT);
		ymdLblData.top = new FormAttachment(0, 0);
		ymdLblData.right = new FormAttachment(ymdTxt, 0);
		// With both edges attached, the date label stretches from the composite's left border to
		// the date field.
		ymdLblData.left = new FormAttachment(0, 0);
		ymdLbl.setLayoutData(ymdLblData);
		ymdLbl.setText("日付: ");

	}
	
	
	private void createTabOrder() {
		// The tab order runs date and number (new mode only), then row by row from account to
		// debit to credit to note. An explicit list is needed because each row's widgets are
		// created right to left, in the reverse of this order.
		List<Control> ctrlList = new ArrayList<Control>();
		
		// 編集不可のコントロールは省く
		if (jnlTx == null) {
			ctrlList.add(ymdTxt);
			ctrlList.add(noTxt);
		}
		
		for (int i = 0; i < entryBoxCount; i++) {
			ctrlList.add(accTxtList.get(i));
			ctrlList.add(debitTxtList.get(i));
			ctrlList.add(creditTxtList.get(i));
			ctrlList.add(noteTxtList.get(i));
		}
		
		setTabList(ctrlList.toArray(new Control[0]));
	}
	
	/**
	 * インスタンスを作成します。
	 */
	private void createInstance() {
		this.accTxtList = new ArrayList<Text>();
		this.debitTxtList = new ArrayList<Text>();
		this.creditTxtList = new ArrayList<Text>();
		this.noteTxtList = new ArrayList<Text>();
		// One search dialog is shared by every account field and reopened on each Ctrl+Space.
		this.accSrchDlg = new AccountSearchDialog(window, dialog, null);
		this.accSrchDlg.setValidator(new AccountSearchDialogValidator(accSrchDlg));
		
		// Both services are looked up by bean name in the window's context, so these names must
		// match the configured beans.
		this.accountDictionaryService = (AccountDictionaryService)window.getContext().getBean("accountDictionaryService");
		this.journalService = (JournalService)window.getContext().getBean("journalService");
	}
	
	
	/**
	 * エントリボックスを作成します。
	 */
	private void createEntryBox(final int idx) {
		
		// 摘要
		final Text noteTxt = new Text(this, SWT.BORDER);
		// Each field hangs below the same column in the previous row, or below the header label
		// for row 0. Rows must therefore be created in index order, so that entry idx-1 is already
		// in its list.
		FormData noteData = new FormData(JournalEntryBox.COL_WIDTH_NOTE, SWT.DEFAULT);
		if (idx == 0) {
			noteData.top = new FormAttachment(noteLbl, 0);
		} else {
			noteData.top = new FormAttachment(noteTxtList.get(idx - 1), 0);
		}
		// The note column is pinned to the right edge; credit, debit and account are chained
		// leftward from it.
		noteData.right = new FormAttachment(100, 0);
		noteTxt.setLayoutData(noteData);
		noteTxtList.add(noteTxt);
		
		// 貸方
		final Text creditTxt = new Text(this, SWT.RIGHT | SWT.BORDER);
		FormData creditData = new FormData(JournalEntryBox.COL_WIDTH_CREDIT, SWT.DEFAULT);
		if (idx == 0) {
			creditData.top = new FormAttachment(creditLbl, 0);
		} else {
			creditData.top = new FormAttachment(creditTxtList.get(idx - 1), 0);
		}
		creditData.right = new FormAttachment(noteTxt, 0);
		creditTxt.setLayoutData(creditData);
		creditTxtList.add(creditTxt);
		creditTxt.addKeyListener(new NumberKeyListener());
		creditTxt.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				log.debug("");
			}

			public void focusLost(FocusEvent e) {
				log.debug("");
				// An empty field clears its data, so createNewJnlTx sees no amount for this
				// column.
				if (StringUtils.isEmpty(creditTxt.getText())) {
					creditTxt.setData(null);
					dialog.modifyButtonEnabled();
					return;
				}
				
				// For example, the text "1,234" becomes "1234", is stored as BigDecimal 1234, and
				// the text is then replaced with DecimalUtil.format of that value.
				String numStrWithoutComma = DecimalUtil.removeComma(creditTxt.getText());
				try {
					creditTxt.setData(new BigDecimal(numStrWithoutComma));
				} catch (NumberFormatException ex) {
					// 数値でない文字列(貼り付けなど)は空欄に戻す
					creditTxt.setText("");
					creditTxt.setData(null);
					dialog.modifyButtonEnabled();
					return;
				}
				String numStr = DecimalUtil.format((BigDecimal)creditTxt.getData());
				
				creditTxt.setText(numStr);
				dialog.modifyButtonEnabled();
			}
		});

		// 借方
		final Text debitTxt = new Text(this, SWT.RIGHT | SWT.BORDER);
		FormData debitData = new FormData(JournalEntryBox.COL_WIDTH_DEBIT, SWT.DEFAULT);
		if (idx == 0) {
			debitData.top = new FormAttachment(debitLbl, 0);
		} else {
			debitData.top = new FormAttachment(debitTxtList.get(idx - 1), 0);
		}
		debitData.right = new FormAttachment(creditTxt, 0);
		debitTxt.setLayoutData(debitData);
		debitTxtList.add(debitTxt);
		debitTxt.addKeyListener(new NumberKeyListener());
		debitTxt.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				log.debug("");
			}

			public void focusLost(FocusEvent e) {
				log.debug("");
				// The same steps as the credit field. Only the widget data, not the text, is read
				// when the transaction is built.
				if (StringUtils.isEmpty(debitTxt.getText())) {
					debitTxt.setData(null);
					dialog.modifyButtonEnabled();
					return;
				}
				
				String numStrWithoutComma = DecimalUtil.removeComma(debitTxt.getText());
				try {
					debitTxt.setData(new BigDecimal(numStrWithoutComma));
				} catch (NumberFormatException ex) {
					// 数値でない文字列(貼り付けなど)は空欄に戻す
					debitTxt.setText("");
					debitTxt.setData(null);
					dialog.modifyButtonEnabled();
					return;
				}
				String numStr = DecimalUtil.format((BigDecimal)debitTxt.getData());
				
				debitTxt.setText(numStr);
				dialog.modifyButtonEnabled();
			}
		});

		// 勘定科目
		final Text accTxt = new Text(this, SWT.BORDER);
		FormData accData = new FormData(JournalEntryBox.COL_WIDTH_ACC, SWT.DEFAULT);
		if (idx == 0) {
			accData.top = new FormAttachment(accLbl, 0);
		} else {
			accData.top = new FormAttachment(accTxtList.get(idx - 1), 0);
		}
		accData.right = new FormAttachment(debitTxt, 0);
		accData.left = new FormAttachment(0, 0);
		accTxt.setLayoutData(accData);
		accTxtList.add(accTxt);
		accTxt.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				log.debug("");
				
				// Ctrl + Space 押下
				if (e.stateMask == SWT.CTRL && e.keyCode == SWT.SPACE) {
					// 勘定辞書検索
					Text txt = (Text) e.getSource();
					
					// A failed lookup leaves accList null, which opens the search dialog below. An
					// empty list matches neither branch, and the field is left unchanged.
					List<Account> accList = null;
						try {
							accList = accountDictionaryService.findList(txt
									.getText());
						} catch (Exception ex) {
							log.error("", ex);
						}
						
						// 複数一致
						if ((accList == null) || (accList.size() >= 2)) {
							// 科目検索ダイアログを表示
							accSrchDlg.setKeyword(txt.getText());
							// The dialog opens with the typed text as its keyword. If it is
							// cancelled, the field keeps its text and data.
							int ret = accSrchDlg.open();
							
							// 選択された
							if (ret == Window.OK) {
								// 選択された科目をセット
								Account acc = (Account) accSrchDlg.getModel();
								setModelAndView(accTxt, acc);				
								// Setting doit to false stops the space from being typed into the
								// field after the account is set.
								e.doit = false;
							}
						}
						
						// 一意一致
						if (accList != null && accList.size() == 1) {
							// 選択された科目をセット
							Account acc = accList.get(0);
							setModelAndView(accTxt, acc);					
							e.doit = false;
						}
						
						// Focus returns to the account field after the search dialog closes.
						txt.setFocus();
				}
			}

			public void keyReleased(KeyEvent e) {
				log.debug("");
			}
			
			private void setModelAndView(Text accTxt, Account acc) {
				// 選択された科目をセット
				accTxt.setData(acc);
				accTxt.setText(acc.getName());
				
				// カーソルを末尾へ
				int sel = accTxt.getText().length();
				accTxt.setSelection(sel, sel);	
			}

		});
		accTxt.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				log.debug("");
			}

			public void focusLost(FocusEvent e) {
				log.debug("");
				// 科目の一意検索を行なう
				Account matchAcc = null;
				try {
					// An exact lookup runs on each focus loss. When find yields null or throws,
					// setModelAndView below empties both the text and the data, so a name that
					// cannot be found is erased.
					matchAcc = accountDictionaryService.find(accTxt.getText());
				} catch (Exception ex) {
					log.error("", ex);
				}
				
				// 選択された科目をセット
				setModelAndView(accTxt, matchAcc);
				
				dialog.modifyButtonEnabled();
			}

			private void setModelAndView(Text accTxt, Account acc) {
				// 選択された科目をセット
				accTxt.setData(acc);
				
				String accName = null;
				if (acc == null) {
					accName = "";
				} else {
					accName = acc.getName();
				}
				accTxt.setText(accName);
				
				// カーソルを末尾へ
				int sel = accTxt.getText().length();
				accTxt.setSelection(sel, sel);	
			}
		});

	}

	
	/**
	 * ヘッダ列(ラベル)を作成します。
	 */
	private void createHeader() {

		// 摘要
		noteLbl = new Label(this, SWT.CENTER);
		FormData noteData = new FormData(JournalEntryBox.COL_WIDTH_NOTE, SWT.DEFAULT);
		// All four header labels hang below the date field, and each one's right edge attaches to
		// the label on its right.
		noteData.top = new FormAttachment(ymdTxt, 0);
		noteData.right = new FormAttachment(100, 0);
		noteLbl.setLayoutData(noteData);
		noteLbl.setText("摘要");
		
		// 貸方
		creditLbl = new Label(this, SWT.CENTER);
		FormData creditData = new FormData(JournalEntryBox.COL_WIDTH_CREDIT, SWT.DEFAULT);
		creditData.top = new FormAttachment(ymdTxt, 0);
		creditData.right = new FormAttachment(noteLbl, 0);
		creditLbl.setLayoutData(creditData);
		creditLbl.setText("貸方");

		// 借方
		debitLbl = new Label(this, SWT.CENTER);
		FormData debitData = new FormData(JournalEntryBox.COL_WIDTH_DEBIT, SWT.DEFAULT);
		debitData.top = new FormAttachment(ymdTxt, 0);
		debitData.right = new FormAttachment(creditLbl, 0);
		debitLbl.setLayoutData(debitData);
		debitLbl.setText("借方");

		// 勘定科目
		accLbl = new Label(this, SWT.CENTER);
		FormData accData = new FormData(JournalEntryBox.COL_WIDTH_ACC, SWT.DEFAULT);
		accData.top = new FormAttachment(ymdTxt, 0);
		accData.right = new FormAttachment(debitLbl, 0);
		// Attaching both edges makes the account column take up whatever width is left on the left
		// side.
		accData.left = new FormAttachment(0, 0);
		accLbl.setLayoutData(accData);
		accLbl.setText("勘定科目");

	}	

	
	/**
	 * 仕訳取引を作成します。
	 * 
	 * @return 仕訳取引
	 */
	public JournalTx createNewJnlTx() {
		// The parent and number are filled in below, once the day record has been found or built.
		JournalTx newJnlTx = new JournalTx(null, null);
		
		// 日記帳日計を取得
		JournalDayTx newJnlDayTx = null;
		try {
			// Looks up the existing day record for the typed date. Any failure returns null from
			// this method, so callers must handle a null transaction.
			newJnlDayTx = journalService.getJournalDayTx(window.getBookshelf(), ymdTxt.getText());
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
		
		// 日記帳が無い場合
		if (newJnlDayTx == null) {
			try {
				// When no day record exists for the date, a new one is built under the general
				// journal with that date.
				newJnlDayTx = new JournalDayTx(journalService.getGeneralJournal(window.getBookshelf()), ymdTxt.getText());
			} catch (Exception e) {
				log.error("", e);
				return null;
			}
		}
		
		// 仕訳取引の親を設定
		newJnlTx.setParent(newJnlDayTx);
		
		// 仕訳取引のNo.を設定
		newJnlTx.setNo(new Long(noTxt.getText()));
		
		// 仕訳一覧を作成
		for (int i = 0; i < entryBoxCount; i++) {
			log.debug((i) + "行目...");
			String accName = accTxtList.get(i).getText();
			// Amounts come from widget data, so only values that were parsed by the focus-lost
			// handlers count.
			BigDecimal debAmt = (BigDecimal) debitTxtList.get(i).getData();
			BigDecimal creAmt = (BigDecimal) creditTxtList.get(i).getData();
			String note = noteTxtList.get(i).getText();

			// 全てのカラムが空の場合は無視する
			if (isAllColumnsEmpty(accName, debAmt, creAmt)) {
				log.debug("空行なので無視します。");
				continue;
			}
			
			Journal j = new Journal(newJnlTx);
			
			j.setName(accName);
			
			// If both amounts are present, the debit is used and the credit is dropped. If neither
			// is present, the journal is added with its side and amount unset.
			if (debAmt != null) {
				j.setSide(1);
				j.setAmount(debAmt);
			} else if (creAmt != null) {
				j.setSide(2);
				j.setAmount(creAmt);
			}

			j.setNote(note);
			
			newJnlTx.add(j);
		}
		
		return newJnlTx;
	}	
	
	
	/**
	 * 全てのカラムが空かを判定します。
	 * 
	 * @return true: 全てのカラムが空
	 */
	private boolean isAllColumnsEmpty(String accName, BigDecimal debAmt, BigDecimal creAmt) {
		// Returns true only when the account name is empty and both amounts are null; the note
		// plays no part.
		if (!StringUtils.isEmpty(accName)) {
			return false;
		}
		if (debAmt != null) {
			return false;
		}
		if (creAmt != null) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * @return jnlTx
	 */
	public JournalTx getJnlTx() {
		// Returns the transaction being edited, or null in new mode.
		return jnlTx;
	}

	/**
	 * @param jnlTx 設定する jnlTx
	 */
	public void setJnlTx(JournalTx jnlTx) {
		// Only the field changes; the widgets keep what init put in them. The date focus handler
		// reads this field on every focus loss, so a non-null value stops new-number lookups from
		// then on.
		this.jnlTx = jnlTx;
	}

	/**
	 * @return ymdTxt
	 */
	public Text getYmdTxt() {
		return ymdTxt;
	}

	/**
	 * @param ymdTxt 設定する ymdTxt
	 */
	public void setYmdTxt(Text ymdTxt) {
		this.ymdTxt = ymdTxt;
	}

	/**
	 * @return noTxt
	 */
	public Text getNoTxt() {
		return noTxt;
	}

	/**
	 * @param noTxt 設定する noTxt
	 */
	public void setNoTxt(Text noTxt) {
		this.noTxt = noTxt;
	}

	/**
	 * @return accTxtList
	 */
	public List<Text> getAccTxtList() {
		// Returns the live list that createNewJnlTx and the tab order read, not a copy.
		return accTxtList;
	}

	/**
	 * @param accTxtList 設定する accTxtList
	 */
	public void setAccTxtList(List<Text> accTxtList) {
		// A replacement list must hold at least entryBoxCount entries, because createNewJnlTx
		// reads indices 0 to entryBoxCount-1.
		this.accTxtList = accTxtList;
	}

	/**
	 * @return creditTxtList
	 */
	public List<Text> getCreditTxtList() {
		return creditTxtList;
	}

	/**
	 * @param creditTxtList 設定する creditTxtList
	 */
	public void setCreditTxtList(List<Text> creditTxtList) {
		this.creditTxtList = creditTxtList;
	}

	/**
	 * @return debitTxtList
	 */
	public List<Text> getDebitTxtList() {
		return debitTxtList;
	}

	/**
	 * @param debitTxtList 設定する debitTxtList
	 */
	public void setDebitTxtList(List<Text> debitTxtList) {
		this.debitTxtList = debitTxtList;
	}

	/**
	 * @return noteTxtList
	 */
	public List<Text> getNoteTxtList() {
		return noteTxtList;
	}

	/**
	 * @param noteTxtList 設定する noteTxtList
	 */
	public void setNoteTxtList(List<Text> noteTxtList) {
		this.noteTxtList = noteTxtList;
	}

	
}
