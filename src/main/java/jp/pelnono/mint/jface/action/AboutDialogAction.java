/*
 * Menu action that opens the about dialog over the main window. Its label is the main-title
 * property followed by the about-menu property, and it starts enabled.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.jface.dialog.AboutDialog;

import org.eclipse.jface.viewers.SelectionChangedEvent;

public class AboutDialogAction
extends BaseAction
{
	public AboutDialogAction(MainApplication window, Properties prop) {
		super(window, prop);
	}
	
	public void run() {
		
		log.debug("");
		
		// アバウトダイアログ
		AboutDialog dlg = new AboutDialog(window);
		
		dlg.open();
		
	}

	protected void initMenu() {
		// タイトル名
		setText(prop.getProperty("presen.main.title") + prop.getProperty("presen.main.menu.about"));
	
		// 使用可・不可
		setEnabled(true);
	}	
	
	/**
	 * Selection changes only log, so the enabled state set in initMenu is never changed.
	 */
	public void selectionChanged(SelectionChangedEvent e) {
		
		log.debug("");
		
	}


}
