/*
 * Panel on the shared component base; its init has no body, so it adds no child widgets.
 */
package jp.pelnono.mint.jface.component;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * コンテンツペインクラス.
 */
public class ContentPanel extends BaseComponent {

	public ContentPanel(MainApplication window, Composite parent, int style) {
		super(window, parent, style);
		
		init();
	}
	
	private void init() {
		
	}
}
