/*
 * Base for menu actions that also listen for selection changes; it keeps the main window and
 * properties for subclasses and calls their initMenu during construction.
 */
package jp.pelnono.mint.jface.action.base;

import java.util.Properties;

import jp.pelnono.mint.jface.MainApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * アクションクラス.
 */
public abstract class BaseAction extends Action
	implements ISelectionChangedListener {

	/** メインアプリケーション */
	protected MainApplication window;
	/** プロパティ情報 */
	protected Properties prop;

	/** ログ */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * コンストラクタ
	 * @param window メインアプリケーション
	 * @param prop プロパティ
	 */
	protected BaseAction(MainApplication window, Properties prop) {
		this.window = window;
		this.prop = prop;

		// Runs the subclass override before that subclass's own field initializers, so initMenu
		// can rely on window and prop but not on fields declared in the subclass.
		this.initMenu();
	}

	/**
	 * メニュー初期化
	 */
	protected abstract void initMenu();

}
