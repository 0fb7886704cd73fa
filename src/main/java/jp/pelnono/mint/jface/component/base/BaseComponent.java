/*
 * Base SWT composite for the application's components: it keeps the main window and, with the
 * four-argument constructor, an owning dialog, and gives each subclass a logger named after its
 * runtime class.
 */
package jp.pelnono.mint.jface.component.base;

import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Composite;

public class BaseComponent extends Composite {
	protected MainApplication window;
	protected BaseDialog dialog;
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * With this constructor the dialog field stays null.
	 */
	public BaseComponent(final MainApplication window, final Composite parent, final int style) {
		super(parent, style);

		this.window = window;
	}
	public BaseComponent(final MainApplication window, final Composite parent, final BaseDialog dialog, final int style) {
		super(parent, style);

		this.window = window;
		this.dialog = dialog;
	}
}
