/*
 * Edits the journal transaction selected in the statement tree. The selection is passed into a
 * JournalEntryDialog that has a validator. On OK, the transaction returned by the dialog replaces
 * the field, and the tree and panels are refreshed. The enable rule matches the delete action: the
 * book must be ready and a JournalTx must be selected.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.jface.dialog.JournalEntryDialog;
import jp.pelnono.mint.jface.dialog.JournalEntryDialogValidator;
import jp.pelnono.mint.util.account.AccountUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

public class JournalEditDialogAction
extends BaseAction
{
	
	/**
	 * Transaction taken from the selection in run and replaced by the dialog's result on OK.
	 */
	private JournalTx jnlTx;
	
	public JournalEditDialogAction(MainApplication w, Properties p) {
		super(w, p);
		init();
	}
	
	private void init() {
	}
	
	public void run() {
		
		log.debug("");
		
		// 仕訳トランザクション
		jnlTx = getSelectedJnlTx();
		
		// Passing the selected transaction as the third argument is what sets this action apart
		// from JournalEntryDialogAction, which passes null there.
		JournalEntryDialog dlg = 
			new JournalEntryDialog(
					window, 
					null,
					jnlTx);
		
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
		else {
			// The dialog's transaction, not the original selection, becomes the journal panel's
			// model in updateComponents.
			jnlTx = dlg.getJnlTx();
		}
		
		// GUI表示更新
		updateComponents();
		
		return;
		
	}
	
	private JournalTx getSelectedJnlTx() {
		
		Object selectedModel = window.getStmtTree().getSelectedModel();
		
		if(selectedModel instanceof JournalTx) {
			return (JournalTx)selectedModel;
		}
		
		return null;
		
	}
	
	/**
	 * Unlike the delete action, this leaves the journal panel visible and does not touch the
	 * status panel.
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
		
	}

	protected void initMenu() {
		log.debug("");
		setText(prop.getProperty("presen.main.menu.journal.edit"));
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.journal.edit.icon"))));
		
		// Starts disabled until a selection event runs changeEnabled.
		setEnabled(false);
	}	
	
	public void selectionChanged(SelectionChangedEvent e) {
		
		log.debug("");
		
		changeEnabled();
		
	}
	
	private void changeEnabled() {
		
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
