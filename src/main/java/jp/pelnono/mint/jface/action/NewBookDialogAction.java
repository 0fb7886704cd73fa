/*
 * Opens the new-book dialog with its validator. On OK, the statement tree, journal, ledger,
 * statement and status panels are bound to the parts of the window's bookshelf, the accounting
 * period is shown in the shell title, and the journal panel is made visible. The action starts
 * enabled and stays enabled.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.jface.dialog.NewBookDialog;
import jp.pelnono.mint.jface.dialog.NewBookDialogValidator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

/**
 * 新規帳簿作成ダイアログアクション。
 *
 */
public class NewBookDialogAction
extends BaseAction
{

	public NewBookDialogAction(MainApplication w, Properties p) {
		super(w, p);
	}
	
	public void run() {
		
		log.debug("");
		
		NewBookDialog dlg = 
			new NewBookDialog(
					window, 
					null);
		
		dlg.setValidator(
			new NewBookDialogValidator(
					dlg));
		
		int ret = dlg.open();
		
		// OK, Cancel ボタン処理
		if(ret != Window.OK) { 
			log.debug("キャンセルされました。");
			return; 
		}
		
		// GUI表示更新
		updateComponents();
		
		return;
		
	}
	
	/**
	 * Unlike the journal actions, each panel gets a model read freshly from window.getBookshelf()
	 * instead of its previous model.
	 */
	private void updateComponents() {
		
		log.debug("");

		window
		.getStmtTree()
		.updateModel(window.getBookshelf());
		
		// 仕訳
		window
		.getJnlTxPnl()
		.setModel(
				window
				.getBookshelf()
				.getGeneralJournal());
		
		// 元帳
		window
		.getLdgTxPnl()
		.setModel(
				window
				.getBookshelf()
				.getGeneralLedger());
		
		// 貸借対照表
		window
		.getBalanceShtPnl()
		.setModel(
				window
				.getBookshelf()
				.getBalanceSheet());
		
		// 損益計算書
		window
		.getIncomeStmtPnl()
		.setModel(
				window
				.getBookshelf()
				.getIncomeStatement());
		
		// ステータスバー
		window
		.getStatusPnl()
		.setModel(
				window
				.getBookshelf()
				.getGeneralJournal());
		
		// タイトル表示(会計期間を表示する。開始日付,終了日付)
		window
		.getShell()
		.setText(
			prop.getProperty("presen.main.title") + 
			" ver." + 
			prop.getProperty("presen.version") +
			" - " + 
			"会計期間: " + 
			window
			.getBookshelf()
			.getPeriodStart() + 
			"～" +  
			window
			.getBookshelf()
			.getPeriodEnd());
		
		// 仕訳
		window
		.getJnlTxPnl()
		.setVisible(true);
		
	}

	protected void initMenu() {
		log.debug("");
		setText(prop.getProperty("presen.main.menu.book.new"));
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.book.new.icon"))));
		setEnabled(true);
	}	
	
	public void selectionChanged(SelectionChangedEvent e) {
		
		log.debug("");
		
		changeEnabled();
		
	}
	
	/**
	 * Never disables, so a new book can be started in any state.
	 */
	private void changeEnabled() {
		
		setEnabled(true);
		
	}


}
