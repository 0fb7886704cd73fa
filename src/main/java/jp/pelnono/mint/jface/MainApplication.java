/*
 * Sets up and runs the program's main JFace window. run() loads a Spring context and the
 * presentation Properties, creates an empty Bookshelf and the actions, and registers the menu bar,
 * tool bar and status line. It then opens the window and blocks until the window closes. Property
 * values supply the window title, size, icon and menu labels, and every action receives this
 * window and the same Properties. The window holds a tree on the left and, on the right, a status
 * panel above a stack of content panels. Other components reach the panels, layout, bookshelf and
 * actions through the accessors, and the tree is refreshed through reloadBookshelf or the Observer
 * callback update.
 */
package jp.pelnono.mint.jface;

import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.jface.action.AboutDialogAction;
import jp.pelnono.mint.jface.action.CloseAccountDialogAction;
import jp.pelnono.mint.jface.action.ExitAction;
import jp.pelnono.mint.jface.action.JournalDeleteDialogAction;
import jp.pelnono.mint.jface.action.JournalEditDialogAction;
import jp.pelnono.mint.jface.action.JournalEntryDialogAction;
import jp.pelnono.mint.jface.action.NewBookDialogAction;
import jp.pelnono.mint.jface.action.OpenDialogAction;
import jp.pelnono.mint.jface.action.SaveAction;
import jp.pelnono.mint.jface.action.SaveDialogAction;
import jp.pelnono.mint.jface.component.BalanceSheetPanel;
import jp.pelnono.mint.jface.component.ContentPanel;
import jp.pelnono.mint.jface.component.IncomeStatementPanel;
import jp.pelnono.mint.jface.component.JournalTxPanel;
import jp.pelnono.mint.jface.component.LedgerTxPanel;
import jp.pelnono.mint.jface.component.StatementTree;
import jp.pelnono.mint.jface.component.StatusPanel;
import jp.pelnono.mint.util.account.AccountUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/*
 * Jfaceベースのメイン画面。
 */
public class MainApplication extends ApplicationWindow implements Observer {

	/**
	 * Spring XML files read from the classpath, in this order, by loadContextAndProperty.
	 */
	private static final String[] configs = new String[] {
			"applicationContext.xml", "applicationContext-presen.xml"
	};
	protected Log log = LogFactory.getLog(this.getClass());

	protected ApplicationContext context;

	/**
	 * Presentation settings from the "presenProperty" bean. It is null until run() loads the
	 * context, so nothing that reads it may run earlier.
	 */
	public Properties prop;

	private Bookshelf bookshelf;
	/**
	 * Only stored and returned through its accessors here; no code in this class reads or writes
	 * the file.
	 */
	private String saveFilePath;

	private StatementTree stmtTree;
	private StatusPanel statusPnl;
	private ContentPanel contentPnl;
	private JournalTxPanel jnlTxPnl;
	private LedgerTxPanel ldgTxPnl;
	private BalanceSheetPanel balanceShtPnl;
	private IncomeStatementPanel incomeStmtPnl;
	private Composite emptyPnl;
	private StackLayout contentStkLayout;

	private NewBookDialogAction newBkDlgAction;
	private JournalEntryDialogAction jnlEntDlgAction;
	private JournalEditDialogAction jnlEdtDlgAction;
	private JournalDeleteDialogAction jnlDelDlgAction;
	private OpenDialogAction openDlgAction;
	private SaveDialogAction saveDlgAction;
	private SaveAction saveAction;
	private CloseAccountDialogAction closeAccDlgAction;
	private ExitAction exitAction;
	private AboutDialogAction aboutDlgAction;

	public MainApplication() {
		// No parent shell, so the window opens as a top-level shell.
		super(null);
	}

	public static void main(String args[]) {
		new MainApplication().run();
	}

	public void run() {
		// The order of steps matters. Properties must be loaded before the actions are built and
		// before open() calls configureShell. The actions must exist before addMenuBar and
		// addToolBar, because JFace builds those managers immediately and they add the action
		// fields as they are at that moment.
		log.debug("");

		// Spring依存/Propertyのロード
		loadContextAndProperty();

		// データモデル
		bookshelf = new Bookshelf();

		// AccountUtilクリア
		AccountUtil.clearBookshelf(bookshelf);

		// 初期化
		initService();

		// アクション
		initAction();

		addMenuBar();
        addToolBar(SWT.FLAT);
        addStatusLine();

        // With blocking on, open() runs the event loop and returns only after the window closes,
        // so the Display is disposed after the user exits.
        setBlockOnOpen(true);
        this.open();

        // リソース解放
        Display.getCurrent().dispose();
	}

	private void initAction() {
		log.debug("");

		// Every action gets this window and the shared Properties; each must be created before
		// createMenuManager and createToolBarManager use the fields.
		this.newBkDlgAction = new NewBookDialogAction(this, prop);
		this.jnlEntDlgAction = new JournalEntryDialogAction(this, prop);
		this.jnlEdtDlgAction = new JournalEditDialogAction(this, prop);
		this.jnlDelDlgAction = new JournalDeleteDialogAction(this, prop);
		this.saveDlgAction = new SaveDialogAction(this, prop);
		this.saveAction = new SaveAction(this, prop);
		this.openDlgAction = new OpenDialogAction(this, prop);
		this.closeAccDlgAction = new CloseAccountDialogAction(this, prop);
		this.exitAction = new ExitAction(this, prop);
		this.aboutDlgAction = new AboutDialogAction(this, prop);
	}

	/**
	 * Currently does nothing beyond logging; run() calls it between creating the bookshelf and
	 * creating the actions.
	 */
	private void initService() {
		log.debug("");
	}

	@Override
	protected void configureShell(Shell shell) {
		log.debug("");

		super.configureShell(shell);
		// The title is the "presen.main.title" value, then " ver.", then "presen.version"; a title
		// "X" with version "1.0" gives "X ver.1.0".
		shell.setText(prop.getProperty("presen.main.title") + " ver." + prop.getProperty("presen.version"));
		// Width and height must be integer strings; a missing or non-numeric value makes parseInt
		// throw and stops the window from opening.
		shell.setSize(Integer.parseInt(prop.getProperty("presen.main.width")),
									  Integer.parseInt(prop.getProperty("presen.main.height")));
		shell.setImage(createImage("presen.icon.small"));
	}

	private Image createImage(String propkey) {

		// The property value is a classpath resource path resolved through the class loader, so
		// the icon has to be packaged on the classpath.
		ImageDescriptor descriptor = ImageDescriptor.createFromURL(getClass()
                .getClassLoader().getResource(prop.getProperty(propkey)));
		return descriptor.createImage();
	}

	private void loadContextAndProperty() {
		log.debug("");

		// Creating the context loads and wires every bean in both XML files before the properties
		// are read.
		context = new ClassPathXmlApplicationContext(configs);
		// The cast requires the "presenProperty" bean to be a java.util.Properties.
		prop = (Properties)context.getBean("presenProperty");
	}

	@Override
	protected Control createContents(Composite parent) {
		log.debug("");

		// 1つだけ置く親コンポジット
		Composite c = new Composite(parent, SWT.NONE);
		// FillLayout makes the single SashForm child take the whole client area.
		c.setLayout(new FillLayout());

		// 1つだけ置く親スプリット
		SashForm baseSash = new SashForm(c, SWT.HORIZONTAL);

		// 左の勘定科目ツリー
		stmtTree = new StatementTree(this, baseSash, SWT.BORDER);

		// 右の残高状況/番号入力
		SashForm mainSash = new SashForm(baseSash, SWT.VERTICAL);
		// The status panel and the content panel below it share the vertical sash.
		statusPnl = new StatusPanel(this, mainSash, SWT.BORDER);

		// コンテントパネル
		contentPnl = new ContentPanel(this, mainSash, SWT.BORDER);
		// StackLayout shows only topControl; the other panels stay created but hidden until code
		// reached through getContentStkLayout changes topControl.
		contentStkLayout = new StackLayout();
		contentPnl.setLayout(contentStkLayout);

			jnlTxPnl = new JournalTxPanel(this, contentPnl, SWT.BORDER);
			ldgTxPnl = new LedgerTxPanel(this, contentPnl, SWT.BORDER);
			balanceShtPnl = new BalanceSheetPanel(this, contentPnl, SWT.BORDER);
			incomeStmtPnl = new IncomeStatementPanel(this, contentPnl, SWT.BORDER);
			emptyPnl = new Composite(contentPnl, SWT.BORDER);

			// The content area starts blank; the journal, ledger, balance sheet and income
			// statement panels are hidden under the empty panel.
			contentStkLayout.topControl = emptyPnl;

		// スプリット調整
		baseSash.setWeights(new int[] {1, 4});
		// Weights are proportions. The tree gets 1 of 5 parts of the width (20%), and the status
		// panel gets 1 of 21 parts of the right-hand height, about 5%.
		mainSash.setWeights(new int[] {1, 20});

		return parent;
	}

	@Override
	protected MenuManager createMenuManager() {
		log.debug("");

		MenuManager manager = new MenuManager();
		// Menu labels come from the properties; the file, journal and help menus appear in the
		// order they are added to the root manager.
		MenuManager fileMenu = new MenuManager(prop.getProperty("presen.main.menu.file"));
		MenuManager jnlMenu = new MenuManager(prop.getProperty("presen.main.menu.journal"));
		MenuManager helpMenu = new MenuManager(prop.getProperty("presen.main.menu.help"));

		// ファイルメニュー
		fileMenu.add(this.newBkDlgAction);
		fileMenu.add(this.openDlgAction);
		fileMenu.add(this.saveAction);
		fileMenu.add(this.saveDlgAction);
		fileMenu.add(new Separator());
		fileMenu.add(this.closeAccDlgAction);
		fileMenu.add(new Separator());
		fileMenu.add(this.exitAction);

		// 仕訳メニュー
		jnlMenu.add(this.jnlEntDlgAction);
		jnlMenu.add(this.jnlEdtDlgAction);
		jnlMenu.add(this.jnlDelDlgAction);

		// ヘルプメニュー
		helpMenu.add(this.aboutDlgAction);

		manager.add(fileMenu);
		manager.add(jnlMenu);
		manager.add(helpMenu);

		return manager;
	}

	@Override
	protected StatusLineManager createStatusLineManager() {
		log.debug("");

		// A plain StatusLineManager. The overrides below it only add debug logging and then defer
		// to ApplicationWindow.
		StatusLineManager manager = new StatusLineManager();
		return manager;
	}

	@Override
	protected StatusLineManager getStatusLineManager() {
		log.debug("");

		return super.getStatusLineManager();
	}

	@Override
	protected void createStatusLine(Shell shell) {
		log.debug("");

		super.createStatusLine(shell);
	}

	@Override
	protected Control createCoolBarControl(Composite parent) {
		log.debug("");

		return super.createCoolBarControl(parent);
	}

	@Override
	protected CoolBarManager createCoolBarManager(int style) {
		log.debug("");

		// The cool bar gets a new tool bar from createToolBarManager, so it shows the same actions
		// in the same order as the tool bar.
		CoolBarManager cbm = new CoolBarManager(style);
		cbm.add(createToolBarManager(SWT.FLAT));
		return cbm;
	}

	@Override
	protected ICoolBarManager createCoolBarManager2(int style) {
		log.debug("");

		return super.createCoolBarManager2(style);
	}

	@Override
	protected Control createToolBarControl(Composite parent) {
		log.debug("");

		return super.createToolBarControl(parent);
	}

	@Override
	protected ToolBarManager createToolBarManager(int style) {
		log.debug("");

		// Separators split the tool bar into file, journal and exit groups. The save-as and about
		// actions are in the menus but not here.
		ToolBarManager manager = new ToolBarManager(style);
		manager.add(this.newBkDlgAction);
		manager.add(this.openDlgAction);
		manager.add(new Separator());
		manager.add(this.saveAction);
		manager.add(this.closeAccDlgAction);
		manager.add(new Separator());
		manager.add(this.jnlEntDlgAction);
		manager.add(this.jnlEdtDlgAction);
		manager.add(this.jnlDelDlgAction);
		manager.add(new Separator());
		manager.add(this.exitAction);

		return manager;
	}

	@Override
	protected IToolBarManager createToolBarManager2(int style) {
		log.debug("");

		return super.createToolBarManager2(style);
	}

	@Override
	protected void createTrimWidgets(Shell shell) {
		log.debug("");

		super.createTrimWidgets(shell);
	}

	public void reloadBookshelf() {
		log.debug("");

		// Rebuilds the tree from the bookshelf this window currently holds, including one that
		// setBookshelf has replaced.
		this.stmtTree.updateModel(this.bookshelf);
	}

	public void update(Observable o, Object obj) {
		log.debug("");

		// Observer callback. The argument passed to notifyObservers goes straight to the tree, and
		// the Observable itself is ignored.
		this.stmtTree.updateModel(obj);
	}

	public void modifyActionEnabled() {
		log.debug("");

		// Calls selectionChanged(null) on seven of the actions. The new-book, exit and about
		// actions are not included, so they are never refreshed through this method.
		this.openDlgAction.selectionChanged(null);
		this.jnlEntDlgAction.selectionChanged(null);
		this.jnlEdtDlgAction.selectionChanged(null);
		this.jnlDelDlgAction.selectionChanged(null);
		this.saveDlgAction.selectionChanged(null);
		this.saveAction.selectionChanged(null);
		this.closeAccDlgAction.selectionChanged(null);
	}

	public BalanceSheetPanel getBalanceShtPnl() {
		return this.balanceShtPnl;
	}
	/**
	 * Setters like this only replace the field. They do not re-parent widgets or change the
	 * StackLayout built in createContents.
	 */
	public void setBalanceShtPnl(BalanceSheetPanel balanceShtPnl) {
		this.balanceShtPnl = balanceShtPnl;
	}
	public Bookshelf getBookshelf() {
		return this.bookshelf;
	}
	/**
	 * Replacing the bookshelf does not refresh the tree; reloadBookshelf has to be called
	 * afterwards.
	 */
	public void setBookshelf(Bookshelf bookshelf) {
		this.bookshelf = bookshelf;
	}
	public ContentPanel getContentPnl() {
		return this.contentPnl;
	}
	public void setContentPnl(ContentPanel contentPnl) {
		this.contentPnl = contentPnl;
	}
	public StackLayout getContentStkLayout() {
		return this.contentStkLayout;
	}
	public void setContentStkLayout(StackLayout contentStkLayout) {
		this.contentStkLayout = contentStkLayout;
	}
	public Composite getEmptyPnl() {
		return this.emptyPnl;
	}
	public void setEmptyPnl(Composite emptyPnl) {
		this.emptyPnl = emptyPnl;
	}
	public IncomeStatementPanel getIncomeStmtPnl() {
		return this.incomeStmtPnl;
	}
	public void setIncomeStmtPnl(IncomeStatementPanel incomeStmtPnl) {
		this.incomeStmtPnl = incomeStmtPnl;
	}
	public JournalTxPanel getJnlTxPnl() {
		return this.jnlTxPnl;
	}
	public void setJnlTxPnl(JournalTxPanel jnlTxPnl) {
		this.jnlTxPnl = jnlTxPnl;
	}
	public StatusPanel getStatusPnl() {
		return this.statusPnl;
	}
	public void setStatusPnl(StatusPanel statusPnl) {
		this.statusPnl = statusPnl;
	}
	public StatementTree getStmtTree() {
		return this.stmtTree;
	}
	public void setStmtTree(StatementTree stmtTree) {
		this.stmtTree = stmtTree;
	}
	public LedgerTxPanel getLdgTxPnl() {
		return this.ldgTxPnl;
	}
	public void setLdgTxPnl(LedgerTxPanel ldgTxPnl) {
		this.ldgTxPnl = ldgTxPnl;
	}
	public ApplicationContext getContext() {
		return this.context;
	}
	public void setContext(ApplicationContext context) {
		this.context = context;
	}
	public JournalEntryDialogAction getJnlEntDlgAction() {
		return this.jnlEntDlgAction;
	}
	public void setJnlEntDlgAction(JournalEntryDialogAction jnlEntDlgAction) {
		this.jnlEntDlgAction = jnlEntDlgAction;
	}
	public JournalEditDialogAction getJnlEdtDlgAction() {
		return this.jnlEdtDlgAction;
	}
	public void setJnlEdtDlgAction(JournalEditDialogAction jnlEdtDlgAction) {
		this.jnlEdtDlgAction = jnlEdtDlgAction;
	}
	public String getSaveFilePath() {
		return this.saveFilePath;
	}
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	public JournalDeleteDialogAction getJnlDelDlgAction() {
		return this.jnlDelDlgAction;
	}
	public void setJnlDelDlgAction(JournalDeleteDialogAction jnlDelDlgAction) {
		this.jnlDelDlgAction = jnlDelDlgAction;
	}
	public Properties getProp() {
		return this.prop;
	}
	/**
	 * Actions keep the Properties reference passed when initAction ran, so replacing it here does
	 * not reach actions that already exist.
	 */
	public void setProp(Properties prop) {
		this.prop = prop;
	}
}
