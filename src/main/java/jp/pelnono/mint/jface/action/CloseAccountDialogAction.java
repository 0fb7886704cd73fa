/*
 * Saves the closing-account book: a save dialog asks for a path, an existing file needs
 * confirmation to overwrite, and the retained-earnings balance from the balance-sheet equity is
 * then stored as carried-forward profit before the whole bookshelf is written to that path.
 * initMenu fetches the dictionary service through initService, so run depends on initMenu having
 * been called first. The action starts disabled, and its first selection event enables it.
 */
package jp.pelnono.mint.jface.action;

import java.io.File;
import java.math.BigDecimal;
import java.util.Properties;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.util.common.DateUtil;
import jp.pelnono.mint.util.common.ObjectUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * 決算帳簿ファイル保存アクション。
 *
 */
public class CloseAccountDialogAction
extends BaseAction
{
	
	/**
	 * Path from the last run; null or empty when the dialog was cancelled.
	 */
	private String saveFilePath;
	
	/**
	 * Set only by initService; while null, the lookup in run throws inside the try block, and the
	 * failure is shown as a save error.
	 */
	private AccountDictionaryService accountDictionaryService;
	
	public CloseAccountDialogAction(MainApplication window, Properties prop) {
		super(window, prop);
	}
	
	public void run() {
		
		log.debug("");
		
		FileDialog dlg = 
			new FileDialog(
					window.getShell(), 
					SWT.SAVE);
		String[] exts = 
			new String[] {
				"*.決算.book"
		};
		String[] filternames = 
			new String[] {
				"決算帳簿ファイル(*.決算.book)",
		};
		dlg.setFilterExtensions(exts);
		dlg.setFilterNames(filternames);
		String defaultfilename = null;
		// The default file name is the four-digit year of the period start plus "年.決算.book". Any
		// failure here ends the action before the dialog opens.
		try {
			String year = 
				DateUtil.getDate(
					window
					.getBookshelf()
					.getPeriodStart(), 
					"yyyy");
			defaultfilename = year+"年.決算.book";
		} 
		catch (Throwable ex) { 
			log.error("", ex);
			return; 
		}
		dlg.setFileName(defaultfilename);
		dlg.setText("決算帳簿ファイルを保存");
		saveFilePath = dlg.open();
		
		// isEmpty covers both the null that FileDialog.open returns on cancel and an empty string.
		if(StringUtils.isEmpty(saveFilePath)) {
			
			log.debug("キャンセルしました。");
			
			return;
			
		}
		else {
			
			File file = new File(saveFilePath);
			
			if(file.exists()) {
				boolean ok = 
					MessageDialog.openQuestion(
						window.getShell(), 
						"上書き保存", 
						"指定されたファイルはすでに存在しています。上書き保存しますか？");
				// Declining the overwrite returns before the bookshelf is changed or written.
				if(!ok) {
					log.debug("上書き保存をキャンセルしました。");
					return;
				}				
			}
			
		}
		
		// 次期繰越の金額を取得
		try { 
			
			// The account is looked up by its fixed Japanese name; its name is then the key into
			// the equity map.
			Account esAcc = 
				accountDictionaryService
				.find("利益剰余金");
			
			BigDecimal esAmt = 
				window
				.getBookshelf()
				.getBalanceSheet()
				.getEquity()
				.get(esAcc.getName());
			
			// Carried-forward profit is set before persist so that the saved file holds it; it
			// also stays set on the in-memory bookshelf.
			window
			.getBookshelf()
			.setCarriedFwdPft(esAmt);
			
			log.debug("次期繰越利益:" + window.getBookshelf().getCarriedFwdPft());
			
			ObjectUtil.persist(window.getBookshelf(), saveFilePath);
			
			log.debug("bookshelf: " + window.getBookshelf());
			
		}
		catch (Throwable e) {
			log.error("", e);
			MessageDialog.openError(window.getShell(), "ファイル保存エラー", "決算帳簿ファイルを保存できませんでした。" + "\n" + e.getMessage());
		}		
		
		return;
		
	}

	protected void initMenu() {
		
		// タイトル名
		setText(prop.getProperty("presen.main.menu.closeaccount"));
	
		// アイコン
		setImageDescriptor(ImageDescriptor.createFromURL(getClass().getClassLoader().getResource(prop.getProperty("presen.main.menu.closeaccount.icon"))));
		
		// The service lookup lives here, not in the constructor.
		initService();
		
		// 使用可・不可
		setEnabled(false);
	}	
	
	private void initService() {

		accountDictionaryService =
			(AccountDictionaryService)window.getContext().getBean("accountDictionaryService");
	}
	
	public void selectionChanged(SelectionChangedEvent e) {
		
		changeEnabled();
		
	}
	
	/**
	 * Enables without any condition, so once enabled the action is never disabled again.
	 */
	private void changeEnabled() {
		
		setEnabled(true);
		
	}


}
