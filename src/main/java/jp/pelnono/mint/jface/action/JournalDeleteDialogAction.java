/*
 * Deletes the journal transaction selected in the statement tree after a yes/no confirmation.
 * deleteJournal removes the transaction from the journal and the ledger, rebuilds both statements
 * from the general ledger, transfers net income, and prunes empty days and accounts.
 * updateComponents then refreshes the panels and hides the journal panel. The five services are
 * fetched from the window context in the constructor. The action is enabled only while the book is
 * ready and a JournalTx is selected.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.service.balancesheet.BalanceSheetService;
import jp.pelnono.mint.service.incomestatement.IncomeStatementService;
import jp.pelnono.mint.service.incomesummary.IncomeSummaryService;
import jp.pelnono.mint.service.journal.JournalService;
import jp.pelnono.mint.service.ledger.LedgerService;
import jp.pelnono.mint.util.account.AccountUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;

public class JournalDeleteDialogAction
extends BaseAction
{

	/**
	 * Target of the current run: set from the selection, read by deleteJournal, and reset to null
	 * afterwards, so updateComponents gives null to the journal and status panels.
	 */
	private JournalTx jnlTx;
	
	private JournalService journalService;
	private LedgerService ledgerService;
	private BalanceSheetService balanceSheetService;
	private IncomeStatementService incomeStatementService;
	private IncomeSummaryService incomeSummaryService;
	
	/**
	 * Services are looked up here, so the window context must already be available when the action
	 * is built.
	 */
	public JournalDeleteDialogAction(MainApplication w, Properties p) {
		super(w, p);
		init();
	}
	
	private void init() {
		initService();
	}
	
	private void initService() {
		
		journalService =
			(JournalService)window.getContext().getBean("journalService");
		
		ledgerService =
			(LedgerService)window.getContext().getBean("ledgerService");
		
		balanceSheetService =
			(BalanceSheetService)window.getContext().getBean("balanceSheetService");
		
		incomeStatementService =
			(IncomeStatementService)window.getContext().getBean("incomeStatementService");
		
		incomeSummaryService =
			(IncomeSummaryService)window.getContext().getBean("incomeSummaryService");
		
	}
	
	public void run() {
		
		log.debug("");
		
		// 仕訳トランザクション
		jnlTx = getSelectedJnlTx();
		
		String title = "仕訳削除";
		String msg = "日付:" + jnlTx.getParent().getYmdDate() + ", No:" + jnlTx.getNo().toString() + " の仕訳を削除しますか？";
		String propKey = "presen.main.menu.journal.delete.icon";
		// The image is built from the delete icon property and disposed right after the dialog
		// closes, because SWT images hold native resources.
		Image dlgTitleIcon = 
			ImageDescriptor.createFromURL(
				getClass()
				.getClassLoader()
				.getResource(prop.getProperty(propKey)))
			.createImage();
		String[] btns = {"はい", "いいえ"};
		// Button 0 is "はい"; open returns the pressed button's index, and any other value is
		// treated as cancel.
		int defaultBtn = 0;
		MessageDialog dlg = 
			new MessageDialog(
					window.getShell(), 
					title, 
					dlgTitleIcon, 
					msg, 
					MessageDialog.QUESTION, 
					btns, 
					defaultBtn);
		
		int ret = dlg.open();
		dlgTitleIcon.dispose();
		
		// OK, Cancel ボタン処理
		if(ret != 0) { 
			log.debug("キャンセルされました。");
			return; 
		}
		else {
			
			// 仕訳削除
			this.deleteJournal();
			
			// Cleared even if deleteJournal reported an error, because that method catches its own
			// exceptions.
			jnlTx = null;
			
			// GUI表示更新
			this.updateComponents();
			
		}
				
	}
	
	/**
	 * 仕訳削除。
	 */
	private void deleteJournal() {
		
		log.debug("");
		
		// Order matters: the journal and ledger deletions come first, both statements are then
		// rebuilt from the updated general ledger, net income is transferred, and empty days and
		// accounts are pruned last.
		try {
			
			// 仕訳削除
			journalService.delete(
				window.getBookshelf(), 
				jnlTx.getParent().getYmdDate(),
				jnlTx.getNo());
			log.debug("仕訳削除完了");
			
			// 勘定元帳の仕訳削除
			ledgerService.delete(
				window.getBookshelf(), 
				jnlTx.getParent().getYmdDate(),
				jnlTx.getNo());
			log.debug("勘定元帳から削除完了");
			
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
			
			// 純利益を利益剰余金に振替
			incomeSummaryService.transfer(window.getBookshelf());
			log.debug("純利益を利益剰余金に振り替えました。");
			
			// 空の仕訳日付削除
			journalService.deleteEmptyDayTx(window.getBookshelf());
			
			// 勘定元帳の空(取引なし)の勘定削除
			ledgerService.deleteEmptyAccount(window.getBookshelf());
			
			// 貸借対照表の空(取引なし)の勘定削除
			balanceSheetService.deleteEmptyAccount(window.getBookshelf());
			
			// 損益計算書の空(取引なし)の勘定削除
			incomeStatementService.deleteEmptyAccount(window.getBookshelf());
			
		}
		catch(Exception e) {
			// An exception skips the remaining steps and is shown. run still refreshes the panels
			// afterwards.
			log.error("", e);
			MessageDialog.openError(window.getShell(), "仕訳削除エラー", "仕訳を削除できませんでした。" + "\n" + e.getMessage());
		}
		
		return;
		
	}
	
	/**
	 * Returns null for any selection that is not a JournalTx, including no selection.
	 */
	private JournalTx getSelectedJnlTx() {
		
		Object selectedModel = window.getStmtTree().getSelectedModel();
		
		if(selectedModel instanceof JournalTx) {
			return (JournalTx)selectedModel;
		}
		
		return null;
		
	}
	
	/**
	 * The tree is rebuilt from the bookshelf. The ledger, balance-sheet and income-statement
	 * panels are handed their current models again so they redraw. The journal panel is hidden
	 * because its transaction was removed.
	 */
	private void updateComponents() {
		
		log.debug("");

		window
		.getStmtTree()
		.updateModel(
				window
				.getBookshelf());
		
		window
		.getJnlTxPnl()
		.setModel(jnlTx);
		
		window
		.getLdgTxPnl()
		.setModel(
				window
				.getLdgTxPnl()
				.getModel());
		
		window
		.getBalanceShtPnl()
		.setModel(
				window
				.getBalanceShtPnl()
				.getModel());
		
		window
		.getIncomeStmtPnl()
		.setModel(
				window
				.getIncomeStmtPnl()
				.getModel());
		
		window
		.getStatusPnl()
		.setModel(jnlTx);
		
		window
		.getJnlTxPnl()
		.setVisible(false);
		
	}

	protected void initMenu() {
		log.debug("");
		setText(prop.getProperty("presen.main.menu.journal.delete"));
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.journal.delete.icon"))));
		// Starts disabled until a selection event runs changeEnabled.
		setEnabled(false);
	}	
	
	public void selectionChanged(SelectionChangedEvent e) {
		
		log.debug("");
		
		changeEnabled();
		
	}
	
	private void changeEnabled() {
		
		// Both conditions must hold: the bookshelf passes AccountUtil.isReady and the selection is
		// a JournalTx.
		Object selectedModel = window.getStmtTree().getSelectedModel();
		
		if(!AccountUtil.isReady(window.getBookshelf())) {
			setEnabled(false);
			return;
		}
		
		if(selectedModel instanceof JournalTx) {
			setEnabled(true);
		}
		else {
			setEnabled(false);
		}
		
	}

	public JournalTx getJnlTx() { return jnlTx; }

	public void setJnlTx(JournalTx jnlTx) {
		this.jnlTx = jnlTx;
	}

}
