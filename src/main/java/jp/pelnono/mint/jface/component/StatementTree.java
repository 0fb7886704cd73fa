/*
 * Presents the bookshelf as a tree whose four roots are the general journal, general ledger,
 * balance sheet and income statement, with a filter field and two small buttons above it. The
 * content provider opens the journal into days and days into transactions, and opens the ledger
 * into accounts. The label provider names each kind of node and gives it an icon. The inner
 * TreeFilter hides nodes that do not match the typed text, and typing, the filter button and the
 * clear button all re-set the input to window.getBookshelf() so the filter runs again. Selecting a
 * node records it in selectedModel and switches the window's content panel, status text and status
 * panel to match.
 */
package jp.pelnono.mint.jface.component;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class StatementTree extends BaseComponent {
	
	/**
	 * Holds the element last clicked or double-clicked in the tree. It is set by the tree's
	 * selection listeners or by setSelectedModel, and stays null until one of them runs.
	 */
	private Object selectedModel;

	/** ラベル */
	private Label label	;
	/** テキスト */
	private Text filterText;
	/** 抽出ボタン */
	private Button filterButton;
	/** クリアボタン */
	private Button clearButton;
	/** ツリーフィルター */
	private TreeFilter treeFilter;
	/** ツリー */
	private Tree tree;
	/** ツリービューワー */
	private TreeViewer treeV;

	/**
	 * init() uses window and log, which this class does not declare, so the superclass constructor
	 * has to run before it.
	 */
	public StatementTree(MainApplication window, Composite parent, int style) {
		super(window, parent, style);
		init();
	}

	/**
	 * 初期化.
	 */
	private void init() {
		// ******** 親：Statement Tree パネル
		setLayout(new FormLayout());

		// ******** label：帳簿一覧ラベル
		label = new Label(this, SWT.BORDER);
		// SWT.DEFAULT keeps the default width, and the height is fixed at 20 pixels.
		FormData labelData = new FormData(SWT.DEFAULT, 20);
		// The label is pinned to the top edge and stretched across the full width. The text field
		// and both buttons hang their tops from it with a one-pixel gap.
		labelData.top = new FormAttachment(0, 0);
		labelData.left = new FormAttachment(0, 0);
		labelData.right = new FormAttachment(100, 0);
		label.setText("帳簿一覧");
		label.setLayoutData(labelData);

		// ******** clearButton：帳簿抽出クリアボタン
		clearButton = new Button(this, SWT.PUSH);
		// The clear button is 20 pixels wide and sits one pixel in from the right edge. The filter
		// button and the text field chain leftward from it, so it must exist before their FormData
		// can refer to it.
		FormData clearButtonData = new FormData(20, SWT.DEFAULT);
		clearButtonData.top = new FormAttachment(label, 1);
		clearButtonData.right = new FormAttachment(100, -1);
		clearButton.setLayoutData(clearButtonData);
		clearButton.setText("消");
		clearButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				log.debug("");
			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Empties both the field and the filter, then rebuilds the tree so every node
				// shows again.
				clearFilterText();
			}
		});

		// ******** filterButton：帳簿抽出ボタン
		filterButton = new Button(this, SWT.PUSH);
		// The filter button is 20 pixels wide and is placed one pixel left of the clear button.
		FormData filterButtonData = new FormData(20, SWT.DEFAULT);
		filterButtonData.top = new FormAttachment(label, 1);
		filterButtonData.right = new FormAttachment(clearButton, -1);
		filterButton.setLayoutData(filterButtonData);
		filterButton.setText("抽");
		filterButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				log.debug("");
			}
			// This does not read filterText. It only re-sets the input, so the filter applies
			// again whatever text keyReleased last stored in it.
			@Override
			public void widgetSelected(SelectionEvent event) {
				// ツリー更新（設定済みのフィルターが再適用される）
				treeV.setInput(window.getBookshelf());
				
				// ツリーを展開
				treeV.expandToLevel(2);
			}
		});

		// ******** filterText：フィルターテキスト
		filterText = new Text(this, SWT.BORDER);
		// The field is fixed at 16 pixels high and stretches from the left edge to one pixel short
		// of the filter button, taking whatever width the two buttons leave.
		FormData textData = new FormData(SWT.DEFAULT, 16);
		textData.top = new FormAttachment(label, 1);
		textData.left = new FormAttachment(0, 1);
		textData.right = new FormAttachment(filterButton, -1);
		filterText.setText("");
		filterText.setLayoutData(textData);
		filterText.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent event) {
			}
			@Override
			public void focusLost(FocusEvent event) {
			}
		});
		// Every key release except left, up and right arrow re-filters, so the tree narrows as the
		// user types. ESC and down arrow do their extra step first and then still fall through to
		// the re-filter.
		filterText.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// 左・上・右矢印キー以外
				if( e.keyCode == SWT.ARROW_LEFT
				|| e.keyCode == SWT.ARROW_UP
				|| e.keyCode == SWT.ARROW_RIGHT ) {
					// 何もしない
				}else {
					// ESCキー押下
					if( e.keyCode == SWT.ESC ) {
						// The field is emptied before the filter reads it below, so ESC ends with
						// the full, unfiltered tree.
						filterText.setText("");
					}
					// 下矢印キー押下でツリーへフォーカス移動
					if( e.keyCode == SWT.ARROW_DOWN ) {
						tree.setFocus();
					}
					// フィルターテキストを再設定
					treeFilter.setText(filterText.getText());
					// ツリー再設定
					treeV.setInput(window.getBookshelf());
					// ツリーを展開
					treeV.expandToLevel(2);
				}
			}} );

		// ******** treeV
		treeV = new TreeViewer(this);

		// ******** content provider
		treeV.setContentProvider(new ITreeContentProvider() {
			
			@Override
			public void dispose() {
				log.debug("");
			}

			/**
			 * 入力変更を受けて呼び出されるメソッド.
			 */
			@Override
			public void inputChanged(Viewer viewer, Object o1, Object o2) {
				log.debug("inputChanged.");
				log.debug("o1:." + o1);
				log.debug("o2:." + o2);
			}

			// The journal yields its days, a day yields its transactions and the ledger yields its
			// accounts, each through the container's values(). Any other element, the two
			// statements included, gets an empty array.
			@Override
			public Object[] getChildren(Object parentElement) {
				if( parentElement instanceof GeneralJournal ) {
					log.debug("仕訳帳.");
					GeneralJournal generalJournal = (GeneralJournal)parentElement;
					return generalJournal.values().toArray();
				}
				else if( parentElement instanceof JournalDayTx ) {
					log.debug("一日の仕訳帳.");
					JournalDayTx journalDayTx = (JournalDayTx)parentElement;
					return journalDayTx.values().toArray();
				}
				else if( parentElement instanceof GeneralLedger ) {
					log.debug("総勘定元帳.");
					GeneralLedger generalLedger = (GeneralLedger)parentElement;
					return generalLedger.values().toArray();
				}else {
					return new Object[] {};
				}
			}

			@Override
			public Object getParent(Object element) {
				log.debug("");
				return null;
			}

			// Only the four leaf types answer false. Every other element, including
			// GeneralJournal, JournalDayTx and GeneralLedger, is reported as expandable even when
			// getChildren would return nothing.
			@Override
			public boolean hasChildren(Object element) {
				if( element instanceof JournalTx ) {
					return false;
				}
				else if( element instanceof LedgerTx ) {
					return false;
				}
				else if( element instanceof BalanceSheet ) {
					return false;
				}
				else if( element instanceof IncomeStatement ) {
					return false;
				}else {
					return true;
				}
			}

			// The input is cast to Bookshelf, so every setInput call must pass a Bookshelf. The
			// four roots always appear in this fixed order.
			@Override
			public Object[] getElements(Object inputElement) {
				Bookshelf bookshelf = (Bookshelf)inputElement;
				
				return new Object[] {
						bookshelf.getGeneralJournal(),
						bookshelf.getGeneralLedger(),
						bookshelf.getBalanceSheet(),
						bookshelf.getIncomeStatement()
				};
			}
		});

		// ******** label provider
		treeV.setLabelProvider(new LabelProvider() {
			/** アイコン(ツリーと共に破棄される) */
			private final LocalResourceManager resources =
				new LocalResourceManager(JFaceResources.getResources(), treeV.getTree());

			// A day shows its getYmdDate text and a transaction shows "No. " plus its number, so
			// number 12 shows as "No. 12". Any unmatched element falls back to LabelProvider's
			// default text.
			@Override
			public String getText(Object element) {

				if( element instanceof GeneralJournal ) {
					return "仕訳帳";
				}
				else if( element instanceof JournalDayTx ) {
					JournalDayTx journalDayTx = (JournalDayTx)element;
					return journalDayTx.getYmdDate();
				}
				else if( element instanceof JournalTx ) {
					JournalTx journalTx = (JournalTx)element;
					String no = Long.toString(journalTx.getNo());
					return "No. " + no;
				}
				else if( element instanceof GeneralLedger ) {
					return "総勘定元帳";
				}
				else if( element instanceof LedgerTx ) {
					LedgerTx ledgerTx = (LedgerTx)element;
					return ledgerTx.getName();
				}
				else if( element instanceof BalanceSheet ) {
					return "貸借対照表";
				}
				else if( element instanceof IncomeStatement ) {
					return "損益計算書";
				}
				return super.getText(element);
			}
			
			// Any element not matched below gets a null image, so its row shows no icon.
			@Override
			public Image getImage(Object element) {
				Image icon = null;

				if( element instanceof GeneralJournal ) {
					icon = createImage("presen.statementtree.generaljournal.icon");
				}
				else if( element instanceof JournalDayTx ) {
					icon = createImage("presen.statementtree.journaldaytx.icon");
				}
				else if( element instanceof JournalTx ) {
					icon = createImage("presen.statementtree.journaltx.icon");
				}
				else if( element instanceof GeneralLedger ) {
					icon = createImage("presen.statementtree.generalledger.icon");
				}
				else if( element instanceof LedgerTx ) {
					icon = createImage("presen.statementtree.ledgertx.icon");
				}
				else if( element instanceof BalanceSheet ) {
					icon = createImage("presen.statementtree.balancesheet.icon");
				}
				else if( element instanceof IncomeStatement ) {
					icon = createImage("presen.statementtree.incomestatement.icon");
				}

				return icon;
			}

			/**
			 * イメージを取得します。.
			 * @param propkey プロパティキー
			 * @return イメージ
			 */
			private Image createImage(String propkey) {
				// Each key must exist in the properties and name a class-path resource. A missing
				// key passes null to getResource, which throws. Each icon is created once and
				// shared until the tree is disposed.
				return  resources.createImage(ImageDescriptor.createFromURL(
						this.getClass().getClassLoader().getResource(
							window.getProp().getProperty(propkey)) ));
			}
		});

		// ******** action
		// 選択変更リスナー追加
		treeV.addPostSelectionChangedListener(window.getJnlEdtDlgAction());
		// Post-selection events reach the three dialog actions, so each of them is told about
		// every new tree selection.
		treeV.addPostSelectionChangedListener(window.getJnlEntDlgAction());
		treeV.addPostSelectionChangedListener(window.getJnlDelDlgAction());

		// ******** 入力設定
		treeV.setInput(window.getBookshelf());

		// フィルター設定
		treeFilter = new TreeFilter();
		// The filter's text starts as null, which select treats as match-all, so adding the filter
		// leaves the tree unchanged until text is typed.
		treeV.addFilter(treeFilter);

		// ******** tree
		tree = treeV.getTree();
		
		// The tree fills the rest of the panel, from below the filter field to the bottom edge, at
		// full width.
		FormData treeData = new FormData();
		treeData.top = new FormAttachment(filterText, 0);
		treeData.left = new FormAttachment(0, 0);
		treeData.right = new FormAttachment(100, 0);
		treeData.bottom = new FormAttachment(100, 0);
		tree.setLayoutData(treeData);
		
		// ******** event
		tree.addSelectionListener(new SelectionListener() {
			// Double-click or Enter toggles the selected node open or shut by one level and
			// scrolls it into view. This differs from the filter paths, which expand everything to
			// level 2.
			public void widgetDefaultSelected(SelectionEvent e) {
				log.debug("");

				
				TreeItem item = (TreeItem)e.item;
				Object data = item.getData();
				log.debug("item:" + data);
				
				// 選択アイテム設定
				selectedModel = data;

				// 展開状態切り替え
				Object sel = ((IStructuredSelection)treeV.getSelection()).getFirstElement();

				if( treeV.getExpandedState(sel) ) {
					treeV.collapseToLevel(sel, 1);
				} else {
					treeV.expandToLevel(sel, 1);
				}

				treeV.getTree().showSelection();
				
			}
			// There are three separate if-chains: journal kinds, ledger kinds and statements.
			// Since the type tests exclude one another, at most one branch runs. Setting
			// topControl changes nothing on screen until layout() is called, which is why each
			// branch calls it right after.
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem)e.item;
				Object data = item.getData();
				log.debug("item:" + data);
				
				// 選択アイテム設定
				selectedModel = data;

				// For transaction number 5 the status reads "仕訳 - " plus the day's date plus " -
				// No.5", with the date taken from the parent day.
				if( data instanceof JournalTx ) {
					JournalTx journalTx = (JournalTx)data;
					// ステータス設定
					window.setStatus( "仕訳 - "  + journalTx.getParent().getYmdDate() + " - No." + journalTx.getNo() );
					// 仕訳パネル
					window.getContentStkLayout().topControl = window.getJnlTxPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(journalTx);
					// 内部パネル
					window.getJnlTxPnl().setModel(journalTx);
				}
				else if( data instanceof JournalDayTx ) {
					JournalDayTx journalDayTx = (JournalDayTx)data;
					// ステータス設定
					window.setStatus( "仕訳 - "  + journalDayTx.getYmdDate() );
					// 仕訳パネル
					window.getContentStkLayout().topControl = window.getJnlTxPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(journalDayTx);
					// 内部パネル
					window.getJnlTxPnl().setModel(journalDayTx);
				}
				else if( data instanceof GeneralJournal ) {
					GeneralJournal generalJournal = (GeneralJournal)data;
					// ステータス設定
					window.setStatus( "仕訳帳" );
					// 仕訳パネル
					window.getContentStkLayout().topControl = window.getJnlTxPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(generalJournal);
					// 内部パネル
					window.getJnlTxPnl().setModel(generalJournal);
				}

				// For the ledger root only the status panel gets the model. The content area shows
				// the empty panel.
				if( data instanceof GeneralLedger ) {
					GeneralLedger generalLedger = (GeneralLedger)data;
					// ステータス設定
					window.setStatus( "総勘定元帳" );
					// 空パネル
					window.getContentStkLayout().topControl = window.getEmptyPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(generalLedger);
				}
				else if( data instanceof LedgerTx ) {
					LedgerTx ledgerTx = (LedgerTx)data;
					// ステータス設定
					window.setStatus( "総勘定元帳 - " + ledgerTx.getName() );
					// 勘定元帳パネル
					window.getContentStkLayout().topControl = window.getLdgTxPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(ledgerTx);
					// 内部パネル
					window.getLdgTxPnl().setModel(ledgerTx);
				}

				// The status panel receives null here, which makes StatusPanel.setModel blank its
				// title and both totals.
				if( data instanceof BalanceSheet ) {
					BalanceSheet balanceSheet = (BalanceSheet)data;
					// ステータス設定
					window.setStatus( "貸借対照表" );
					// 貸借対照表
					window.getContentStkLayout().topControl = window.getBalanceShtPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(null);
					// 内部パネル
					window.getBalanceShtPnl().setModel(balanceSheet);
				}
				else if( data instanceof IncomeStatement ) {
					IncomeStatement incomeStatement = (IncomeStatement)data;
					// ステータス設定
					window.setStatus( "損益計算書" );
					// 損益計算書パネル
					window.getContentStkLayout().topControl = window.getIncomeStmtPnl();
					window.getContentPnl().layout();
					// ステータスパネル
					window.getStatusPnl().setModel(null);
					// 内部パネル
					window.getIncomeStmtPnl().setModel(incomeStatement);
				}
			}});

		tree.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				log.debug("");
			};

			@Override
			public void keyReleased(KeyEvent e) {
				log.debug("");
				
				// DELキー押下で仕訳削除ダイアログ
				if( e.keyCode == SWT.DEL ) {
					// DEL calls the delete action's run() no matter what kind of node is selected.
					// This handler checks nothing itself.
					window.getJnlDelDlgAction().run();
				}
			} });
	}
	
	/**
	 * フィルターテキストをクリア.
	 * <pre>
	 * クリアボタンを押下で呼び出される想定。
	 * </pre>
	 */
	public void clearFilterText() {
		// テキストクリア
		filterText.setText("");
		// フィルター本文設定
		treeFilter.setText(null);
		// ツリー再設定
		treeV.setInput(window.getBookshelf());
	}
	
	/**
	 * 本棚モデルの場合、ツリーの入力を更新.
	 * @param model モデル
	 */
	public void updateModel(Object model) {
		log.debug("");
		// Any model that is not a Bookshelf is ignored, which keeps the Bookshelf cast in
		// getElements from failing.
		if( model instanceof Bookshelf ) {
			treeV.setInput( model );
		}
	}
	
	/**
	 * ツリーフィルター.
	 */
	class TreeFilter extends ViewerFilter {
		/** フィルター文言 */
		private String text;
		/**
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Null or empty text lets everything through. Digits-only text filters days by date
			// and hides all accounts and both statements; any other text hides every day and
			// matches account names and the statement titles. Other types, transactions and the
			// root books included, always pass, so a shown day keeps all its entries. For example,
			// "12" keeps days whose date text contains "12", while "abc" hides every day and keeps
			// only accounts whose names contain "abc".
			if( text == null ) {
				return true;
			}
			if( text.equals("") ) {
				return true;
			}
			if( element instanceof JournalDayTx ) {
				if( StringUtils.isNumeric(text) ) {
					String date = ((JournalDayTx)element).getYmdDate();
					return match(date);
				}else {
					return false;
				}
			}
			else if( element instanceof LedgerTx ) {
				if( StringUtils.isNumeric(text) ) {
					return false;
				}else {
					String name = ((LedgerTx)element).getName();
					return match(name);
				}
			}
			else if( element instanceof BalanceSheet ) {
				if( StringUtils.isNumeric(text) ) {
					return false;
				}else {
					return match("貸借対照表");
				}
			}
			else if( element instanceof IncomeStatement ) {
				if( StringUtils.isNumeric(text) ) {
					return false;
				}else {
					return match("損益計算書");
				}
			}
			return true;
		}
		/**
		 * フィルター対象文言を設定します。
		 * @param text フィルター対象文言
		 */
		public void setText(String text) {
			// Changes take effect only at the next refresh, which callers trigger with setInput.
			// Setting null or "" shows everything again.
			this.text = text;
		}
		/**
		 * テキストを検索し、一致結果を取得します。
		 * @param str 検索対象文字列
		 * @return エレメント表示可否 true:表示
		 */
		private boolean match(String str) {
			// フィルター文言を部分一致で検索
			Pattern pattern = Pattern.compile(".*" + Pattern.quote(text) + ".*");
			// Pattern.quote makes every regex character in the text literal, so matches() against
			// ".*text.*" is a plain case-sensitive substring test. For example, "a.b" matches
			// "xa.by" but not "xaXby".
			Matcher matcher = pattern.matcher(str);
			return matcher.matches();
		}
	}

	/**
	 * @return tree
	 */
	public Tree getTree() {
		return tree;
	}

	/**
	 * @param tree tree
	 */
	public void setTree(Tree tree) {
		// This only reassigns the field. The layout data and listeners that init attached stay on
		// the original tree.
		this.tree = tree;
	}

	/**
	 * @return treeV
	 */
	public TreeViewer getTreeV() {
		return treeV;
	}

	/**
	 * @param treeV treeV
	 */
	public void setTreeV(TreeViewer treeV) {
		// This only reassigns the field. The providers, listeners and filter that init installed
		// stay on the original viewer.
		this.treeV = treeV;
	}

	/**
	 * @return selectedModel
	 */
	public Object getSelectedModel() {
		return selectedModel;
	}

	/**
	 * @param selectedModel selectedModel
	 */
	public void setSelectedModel(Object selectedModel) {
		// This does not change which row the tree shows as selected.
		this.selectedModel = selectedModel;
	}

}
