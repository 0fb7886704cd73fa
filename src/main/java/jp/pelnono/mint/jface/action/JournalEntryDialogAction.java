/*
 * Opens a JournalEntryDialog with no transaction, so that a new entry can be added, with a
 * validator attached. On OK, the tree is rebuilt and each panel is handed its current model again.
 * The action is enabled whenever AccountUtil.isReady holds for the bookshelf, whatever is
 * selected.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.jface.dialog.JournalEntryDialog;
import jp.pelnono.mint.jface.dialog.JournalEntryDialogValidator;
import jp.pelnono.mint.util.account.AccountUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

public class JournalEntryDialogAction
extends BaseAction
{
	
	public JournalEntryDialogAction(MainApplication w, Properties p) {
		super(w, p);
	}
	
	public void run() {
		
		log.debug("");
		
		// A null transaction, unlike the edit action, gives the dialog nothing to prefill.
		JournalEntryDialog dlg = 
			new JournalEntryDialog(
					window, 
					null,
					null);
		dlg.setValidator(
			new JournalEntryDialogValidator(
					window,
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
	
	private void updateComponents() {
		
		log.debug("");

		window
		.getStmtTree()
		.updateModel(
				window
				.getBookshelf());
		
		// Each panel receives its own current model again so it redraws after the dialog changed
		// the book.
		window
		.getJnlTxPnl()
		.setModel(
				window
				.getJnlTxPnl()
				.getModel());
		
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
		
	}

	protected void initMenu() {
		log.debug("");
		setText(prop.getProperty("presen.main.menu.journal.entry"));
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.journal.entry.icon"))));
		
		// Disabled until the first selection event checks whether the book is ready.
		setEnabled(false);
	}	
	
	public void selectionChanged(SelectionChangedEvent e) {
		
		log.debug("");
		
		changeEnabled();
		
	}
	
	/**
	 * Ignores the selection; only the readiness of the bookshelf decides.
	 */
	private void changeEnabled() {
		
		if(!AccountUtil.isReady(window.getBookshelf())) {
			setEnabled(false);
			return;
		}
		else {
			setEnabled(true);
		}
		
	}

}
