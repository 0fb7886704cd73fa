/*
 * Menu action that closes the main window. The constructor calls initMenu itself to set the label
 * and icon from the properties.
 */
package jp.pelnono.mint.jface.action;

import java.util.Properties;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class ExitAction
extends BaseAction
{
	
	public ExitAction(MainApplication window, Properties prop) {
		super(window, prop);
		
		this.initMenu();
	}
	
	public void run() {
		
		window.close();
		
	}
	
	public void initMenu() {
		
		// タイトル名
		setText(prop.getProperty("presen.main.menu.exit"));
		
		// アイコン
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.exit.icon"))));
		
	}
	
	/**
	 * Selection changes are ignored, and the enabled state is never set here.
	 */
	public void selectionChanged(SelectionChangedEvent e) {
		
	}

}
