/*
 * Looks up accounts by name: each edit of the keyword field asks the account dictionary service
 * for matches and loads them into a list, and the selected account becomes the model when a button
 * is pressed. The service is fetched in configureShell, which runs before the dialog area and
 * buttons exist, so it is ready when the first edit fires. After each refill, focus change or
 * selection, modifyButtonEnabled from the base dialog refreshes the buttons; OK starts disabled.
 * An initial keyword is put into the field only once the buttons are created, which runs the first
 * search.
 */
package jp.pelnono.mint.jface.dialog;

import java.util.ArrayList;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AccountSearchDialog extends BaseDialog {
	private Object model;
	private String keyword;
	
	private Text keywordTxt;
	private Label keywordLbl;
	private ListViewer lstV;
	private Label lstLbl;
	private List lst;
	
	private static final int WIDTH = 300;
	private static final int HEIGHT = 400;
	
	private Button okBtn;
	private Button cancelBtn;

	private AccountDictionaryService accountDictionaryService;

	public AccountSearchDialog(final MainApplication window, String keyword) {
		super(window, null);
		
		this.keyword = keyword;
	}
	public AccountSearchDialog(final MainApplication window, final BaseDialog dialog, String keyword) { 
		super(window, dialog);
		
		this.keyword = keyword;
	}
	
	protected void configureShell(Shell shell) {
		log.debug("");
		
		super.configureShell(shell);

		shell.setSize(WIDTH, HEIGHT);
		
		// service...
		createService(); 
	}
	
	private void createService() {
		// Looked up by bean name from the window's context; the cast needs that bean to be an
		// AccountDictionaryService.
		accountDictionaryService = (AccountDictionaryService) window.getContext().getBean("accountDictionaryService");
	}

	protected Control createDialogArea(final Composite parent) {
		log.debug("");
		
		setTitle("勘定科目検索");
		setMessage("勘定科目名の一部を入力して該当する勘定科目を検索できます。", IMessageProvider.INFORMATION);
		
		final Composite c = (Composite) super.createDialogArea(parent);
		
		// 勘定科目名...
		keywordLbl = new Label(c, SWT.NONE);
		final GridData keywordLblData = new GridData(GridData.FILL_HORIZONTAL);
		keywordLbl.setLayoutData(keywordLblData);
		keywordLbl.setText("勘定科目名:");

		keywordTxt = new Text(c, SWT.BORDER);
		final GridData keywordData = new GridData(GridData.FILL_HORIZONTAL);
		keywordTxt.setLayoutData(keywordData);
		keywordTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				log.debug("TODO: modify text.");
				Text txt = (Text) e.getSource();
				
				// find...
				try {
					// The whole field text is the query; the returned accounts replace the list's
					// input, and any failure is only logged, leaving the old list shown.
					java.util.List<Account> accList = accountDictionaryService.findList(txt.getText());
	
					lstV.setInput(accList);
					
					modifyButtonEnabled();
				} catch(Exception ex) {
					log.error("", ex);
				}
			}
		});

		keywordTxt.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				log.debug("");
			
				modifyButtonEnabled();
			}

			@Override
			public void focusLost(FocusEvent e) {
				log.debug("");
				
				modifyButtonEnabled();
			}
		});

		keywordTxt.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				log.debug("");
				
				// 下矢印キーでリストの先頭を選択してfocusを設定...
				if(1 <= lst.getItemCount() && e.keyCode == SWT.ARROW_DOWN) {
					lst.select(0);
					lst.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				log.debug("");
			}
		});

		// 検索結果...
		lstLbl = new Label(c, SWT.NONE);
		final GridData lstLblData = new GridData(GridData.FILL_HORIZONTAL);
		lstLbl.setLayoutData(lstLblData);
		lstLbl.setText("検索結果:");

		lstV = new ListViewer(c, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		lst = lstV.getList();
		lstV.setContentProvider(new ArrayContentProvider());
		lstV.setLabelProvider(new ListLabelProvider());
		// A null input gives ArrayContentProvider no elements, so the list starts empty.
		lstV.setInput(null);
		final GridData lstData = new GridData(GridData.FILL_BOTH);
		lst.setLayoutData(lstData);
		lst.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				log.debug("" + e);
				
				modifyButtonEnabled();

				// Double-click or Enter on a row acts as OK, but only if the refreshed OK button
				// is enabled.
				if(okBtn.isEnabled()) {
					buttonPressed(IDialogConstants.OK_ID);
				}
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				log.debug("" + e);
				
				modifyButtonEnabled();
			}
		});

		createTabOrder(c);

		return c;
	}

	/**
	 * Shows each element by its account name; every element of the list input has to be an Account
	 * or the cast fails.
	 */
	class ListLabelProvider extends LabelProvider {
		public String getText(Object element) {
			log.debug("element:" + element);
			
			Account acc = (Account) element;
			return acc.getName();
		}
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		log.debug("");

		okBtn = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		okBtn.setEnabled(false);
		cancelBtn = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		cancelBtn.setEnabled(true);
		
		// This runs after createDialogArea, so keywordTxt exists; setText fires the modify
		// listener, which searches and fills the list with both buttons already in place.
		if(keyword != null) {
			keywordTxt.setText(keyword);
			// カーソルを末尾へ移動...
			int sel = keywordTxt.getText().length();
			keywordTxt.setSelection(sel, sel);
		}
	}

	protected void buttonPressed(int btnId) {
		log.debug("");
	
		// 選択された勘定科目をリストから取得...
		int selIdx = lst.getSelectionIndex();
		model = lstV.getElementAt(selIdx);
		
		super.buttonPressed(btnId);
	}

	public void setValidator(BaseDialogValidator validator) {
		super.setValidator(validator);
	}
	
	private void createTabOrder(Composite c) {
		// Tab moves only between the keyword field and the result list.
		java.util.List<Control> ctrlList = new ArrayList<Control>();
		ctrlList.add(keywordTxt);
		ctrlList.add(lst);
		
		c.setTabList(ctrlList.toArray(new Control[0]));
	}
	
	public void setModel(Object model) {
		log.debug("model:" + model);
		this.model = model;
	}
	public Object getModel() {
		return model;
	}

	public Text getKeywordTxt() {
		return keywordTxt;
	}

	public void setKeywordTxt(Text keywordTxt) {
		this.keywordTxt = keywordTxt;
	}

	public List getLst() {
		return lst;
	}

	public void setLst(List lst) {
		this.lst = lst;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * The keyword is read only in createButtonsForButtonBar, so setting it after the dialog is
	 * created leaves the field unchanged.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
}
