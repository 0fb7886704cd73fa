/*
 * Shows a one-line summary of the current book element: a title on the left and the debit and
 * credit totals on the right, all read-only. setModel chooses the title and, for journal
 * transactions, journal days, the general journal and ledger accounts, fills both totals from
 * AccountUtil.calcSum formatted by DecimalUtil. Any other value, null included, blanks all three
 * fields. init lays the widgets out right to left, each anchored to the one created just before
 * it, and then paints them all white.
 */
package jp.pelnono.mint.jface.component;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.calc.BalanceSum;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StatusPanel extends BaseComponent {
	
	/** 貸借合計ラベル（貸方） */
	private Label creditSumLbl;
	/** 貸借合計ラベル（借方） */
	private Label debitSumLbl;
	/** 貸借合計テキスト（貸方） */
	private Text creSumTxt;	//Credit Sum text
	/** 貸借合計テキスト（借方） */
	private Text debSumTxt;	//Debit Sum text
	/** タイトルテキスト */
	private Text titleTxt;

	/** モデル */
	private Object model;
	
	/**
	 * コンストラクタ.
	 * @param window ウィンドウ
	 * @param parent コンポジット
	 * @param style 適用するスタイル
	 */
	public StatusPanel(MainApplication window, Composite parent, int style) {
		super(window, parent, style);
		init();
	}

	
	/**
	 * 初期化.
	 */
	private void init() {
		setLayout(new FormLayout());

		// ******** [1]creditSumText
		creSumTxt = new Text(this,SWT.NONE);
		// The credit total is 80 pixels wide and pinned to the right edge. Its label sits to its
		// left, then the debit total, then the debit label, so each widget has to be created
		// before the next one's FormData can refer to it.
		FormData creditSumTextData = new FormData(80,SWT.DEFAULT);
		creditSumTextData.top = new FormAttachment(0, 0);
		creditSumTextData.right = new FormAttachment(100, 0);
		creSumTxt.setLayoutData(creditSumTextData);
		creSumTxt.setEditable(false);
		
		// ******** [1]creditSumLabel
		creditSumLbl = new Label(this,SWT.NONE);
		FormData creditSumLabelData = new FormData();
		creditSumLabelData.top = new FormAttachment(0, 0);
		creditSumLabelData.right = new FormAttachment(creSumTxt, 0);
		creditSumLbl.setText("貸方合計:");
		creditSumLbl.setLayoutData(creditSumLabelData);
		
		// ******** [2]debitSumText
		debSumTxt = new Text(this, SWT.NONE);
		FormData debitSumTextData = new FormData(80,SWT.DEFAULT);
		debitSumTextData.top = new FormAttachment(0, 0);
		// The offset of -10 leaves a 10-pixel gap between the debit total and the credit label.
		debitSumTextData.right = new FormAttachment(creditSumLbl,-10);
		debSumTxt.setLayoutData(debitSumTextData);
		debSumTxt.setEditable(false);
		
		// ******** [2]debitSumLabel
		debitSumLbl = new Label(this, SWT.NONE);
		FormData debitSumLabelData = new FormData();
		debitSumLabelData.top = new FormAttachment(0, 0);
		debitSumLabelData.right = new FormAttachment(debSumTxt, 0);
		debitSumLbl.setText("借方合計:");
		debitSumLbl.setLayoutData(debitSumLabelData);
		
		// ******** [3]titleText
		titleTxt = new Text(this, SWT.NONE);
		// The title is 240 pixels wide and anchored only to the left edge, with nothing tying it
		// to the totals on the right.
		FormData titleTextData = new FormData(240,SWT.DEFAULT);
		titleTextData.top = new FormAttachment(0, 0);
		titleTextData.left = new FormAttachment(0, 0);
		titleTxt.setLayoutData(titleTextData);
		titleTxt.setEditable(false);
		
		// ******** コントロールのスタイル構成
		configColors();
	}
	
	/**
	 * コンポーネントのスタイル構成.
	 */
	private void configColors() {
		// ******** 全体の背景色を設定
		setBackground(new Color(getDisplay(), new RGB(255,255,255)));
		
		// ******** テキストの背景色を設定
		titleTxt.setBackground(new Color(getDisplay(),new RGB(255,255,255)));
		debSumTxt.setBackground(new Color(getDisplay(), new RGB(255,255,255)));
		creSumTxt.setBackground(new Color(getDisplay(), new RGB(255,255,255)));
		
		// ******** ラベルの背景色を設定
		debitSumLbl.setBackground(new Color(getDisplay(), new RGB(255,255,255)));
		creditSumLbl.setBackground(new Color(getDisplay(),new RGB(255,255,255)));
	}
	
	/**
	 * モデルを設定.
	 * <pre>
	 * パネルテーブルからのイベントを想定
	 * </pre>
	 * @param model モデル
	 */
	public void setModel(Object model) {
		// The model is stored before the type checks, so getModel returns it even when it is a
		// type that blanks the display.
		this.model = model;
		
		log.debug("model: " + model );
		
		// 仕訳Txフォーム
		if( model instanceof JournalTx ) {
			JournalTx journalTx = (JournalTx)model;
			// For transaction number 5 the title reads "仕訳 " plus the parent day's date plus "
			// No.5". It has no dashes, unlike the status text StatementTree builds.
			String title = "仕訳 "  + journalTx.getParent().getYmdDate() + " No."+journalTx.getNo();
			titleTxt.setText(title);
			// Both totals come from one BalanceSum computed over this transaction and are
			// formatted with DecimalUtil.format.
			BalanceSum sum = AccountUtil.calcSum(journalTx);
			debSumTxt.setText(DecimalUtil.format(sum.getDebSum()));
			creSumTxt.setText(DecimalUtil.format(sum.getCreSum()));
		}
		// 仕訳日マスタ
		else if( model instanceof JournalDayTx ) {
			JournalDayTx journalDayTx = (JournalDayTx)model;
			String title = "仕訳 - " + journalDayTx.getYmdDate();
			titleTxt.setText(title);
			BalanceSum sum = AccountUtil.calcSum(journalDayTx);
			debSumTxt.setText(DecimalUtil.format(sum.getDebSum()));
			creSumTxt.setText(DecimalUtil.format(sum.getCreSum()));
		}
		// 仕訳帳マスタ
		else if( model instanceof GeneralJournal ) {
			GeneralJournal generalJournal = (GeneralJournal)model;
			String title = "仕訳帳";
			titleTxt.setText(title);
			BalanceSum sum = AccountUtil.calcSum(generalJournal);
			debSumTxt.setText(DecimalUtil.format(sum.getDebSum()));
			creSumTxt.setText(DecimalUtil.format(sum.getCreSum()));
		}
		// 勘定Txフォーム
		else  if( model instanceof LedgerTx ) {
			LedgerTx ledgerTx = (LedgerTx)model;
			// For an account, the title is just its name with no prefix.
			String title = ledgerTx.getName();
			titleTxt.setText(title);
			BalanceSum sum = AccountUtil.calcSum(ledgerTx);
			debSumTxt.setText(DecimalUtil.format(sum.getDebSum()));
			creSumTxt.setText(DecimalUtil.format(sum.getCreSum()));
		}
		// その他は表示をクリア
		else {
			// This branch handles null, which StatementTree passes for the balance sheet and
			// income statement, and any unlisted type, such as the general ledger root.
			titleTxt.setText("");
			debSumTxt.setText("");
			creSumTxt.setText("");
		}
	}

	/**
	 * @return model
	 */
	public Object getModel() {
		return model;
	}

}
