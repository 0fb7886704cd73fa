/*
 * Shows one section of a financial statement as a read-only header, a total, and a two-column
 * table of account names and amounts. The constructor builds the widgets and sets the header text
 * from the type code. setModel later takes a BalanceMap, feeds its keys to the viewer as rows, and
 * writes the formatted sum. The inner label provider reads the same model field to look up each
 * row's amount, so rows and amounts come from the map last passed in.
 */
package jp.pelnono.mint.jface.component;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class BalancePanel extends BaseComponent {

	/**
	 * Holds the BalanceMap last given to setModel; the label provider casts and reads it for every
	 * amount cell.
	 */
	private Object model;

	private Text headerTxt;
	private Text sumTxt;
	private TableViewer tblV;
	private Table tbl;

	/**
	 * One of the TYPE_ constants; it picks only the header text.
	 */
	private int type;

	private static final String[] COL_PROPERTIES = {
		"name", "amount"
	};
	private static final int COL_WIDTH_NAME = 120;
	private static final int COL_WIDTH_AMT = 100;
	private static final int COL_IDX_NAME = 0;
	private static final int COL_IDX_AMT = 1;
	/** 資産の部 */
	public static final int TYPE_ASSET = 1;
	/** 負債の部 */
	public static final int TYPE_LIABILITY = 2;
	/** 資本の部 */
	public static final int TYPE_EQUITY = 3;
	/** 収益の部 */
	public static final int TYPE_REVENUE = 4;
	/** 費用の部 */
	public static final int TYPE_EXPENSE = 5;
	/** 利益 */
	public static final int TYPE_PROFIT = 10;

	public BalancePanel(MainApplication window, Composite parent, int style, int type) {
		super(window, parent, style);
		this.type = type;

		init();
	}

	/** 初期化 */
	private void init() {
		setLayout(new FormLayout());

		// The total takes the right half (50% to 100%), and the header's right edge is attached to
		// it, so the header fills the left half of the same row.
		sumTxt = new Text(this, SWT.NONE);
		FormData sumData = new FormData();
		sumData.top = new FormAttachment(0, 0);
		sumData.left = new FormAttachment(50, 0);
		sumData.right = new FormAttachment(100, 0);
		sumTxt.setLayoutData(sumData);
		sumTxt.setEditable(false);

		headerTxt = new Text(this, SWT.NONE);
		FormData headerData = new FormData();
		headerData.top = new FormAttachment(0, 0);
		headerData.left = new FormAttachment(0, 0);
		headerData.right = new FormAttachment(sumTxt, 0);
		headerTxt.setLayoutData(headerData);
		headerTxt.setEditable(false);

		// Rows are the map's account-name keys, not amounts, so each amount is looked up again by
		// name when the cell is drawn.
		this.tblV = new TableViewer(this, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tbl = tblV.getTable();
		tbl.setLinesVisible(true);
		tbl.setHeaderVisible(true);

		TableColumn col = new TableColumn(tbl, SWT.NONE);
		col.setText("科目");

		col = new TableColumn(tbl, SWT.RIGHT);
		col.setText("金額");

		tblV.setColumnProperties(COL_PROPERTIES);
		tblV.setContentProvider(new ArrayContentProvider());
		tblV.setLabelProvider(new ContentLabelProvider());
		// Starts with no rows until setModel is called.
		tblV.setInput(null);

		// カラム幅設定
		TableColumn cols[] = tbl.getColumns();
		// Indexes follow the order the columns were created above: name first, amount second.
		cols[COL_IDX_NAME].setWidth(COL_WIDTH_NAME);
		cols[COL_IDX_AMT].setWidth(COL_WIDTH_AMT);

		FormData tableData = new FormData();
		// The table hangs below the header and stretches to the panel's bottom and right edges.
		tableData.top = new FormAttachment(headerTxt, 0);
		tableData.left = new FormAttachment(0, 0);
		tableData.right = new FormAttachment(100, 0);
		tableData.bottom = new FormAttachment(100, 0);
		tbl.setLayoutData(tableData);

		// A type code not matched here leaves the header empty.
		setCategoryType();
	}

	/** カテゴリ種別設定 */
	private void setCategoryType() {
		if(type == TYPE_ASSET) {
			headerTxt.setText("資産の部");
		}else if(type == TYPE_LIABILITY){
			headerTxt.setText("負債の部");
		}else if(type == TYPE_EQUITY){
			headerTxt.setText("資本の部");
		}else if(type == TYPE_REVENUE){
			headerTxt.setText("収益の部");
		}else if(type == TYPE_EXPENSE){
			headerTxt.setText("費用の部");
		}else if(type == TYPE_PROFIT){
			headerTxt.setText("利益");
		}
	}


	/** モデルの設定 */
	public void setModel(Object model) {
		log.debug("model:" + model);

		// The model must be stored before setInput below, because the label provider reads this
		// field while rows are built.
		this.model = model;
		BigDecimal sum = new BigDecimal("0");

		BalanceMap bm = (BalanceMap) model;
		if (bm == null) {
			// When the model is null, the rows are cleared but the earlier total stays on screen.
			tblV.setInput(new Object[0]);
			return;
		}

		// Example: a map {Cash=100, Bank=50} gives two rows, "Cash" and "Bank", each shown with
		// its amount from the map.
		tblV.setInput(bm.keySet().toArray());

		sum = AccountUtil.calcSum(bm);//集計

		String sumStr = DecimalUtil.format(sum); //表示用フォーマット
		sumTxt.setText("合計: " + sumStr);
	}


	/**コンテンツラベルプロバイダー*/
	class ContentLabelProvider extends LabelProvider implements ITableLabelProvider {

		/** カラム画像取得 */
		public Image getColumnImage(Object o, int colIdx){
			log.debug("");
			return null;
		}

		/** カラムテキスト取得 */
		public String getColumnText(Object o, int colIdx) {
			log.debug("colIdx: " + colIdx + ", o: " + o);

			// Elements are the map's keys, so each is expected to be an account-name String.
			String accName = (String) o;
			BalanceMap m = (BalanceMap) model;

			switch(colIdx) {
				case COL_IDX_NAME:
					return accName;
				case COL_IDX_AMT:
					// The amount comes from the stored map by account name, so a name missing from
					// the map yields a null lookup.
					BigDecimal amt = m.get(accName);
					return DecimalUtil.format(amt);
				default:
					// Only two columns exist, so other indexes get no text.
					return null;
			}
		}

	}

	public Text getHeaderTxt() {
		return headerTxt;
	}

	public void setHeaderTxt(Text headerTxt) {
		this.headerTxt = headerTxt;
	}

	public Text getSumTxt() {
		return sumTxt;
	}

	public void setSumTxt(Text sumTxt) {
		this.sumTxt = sumTxt;
	}

	public Table getTbl() {
		return tbl;
	}

	/**
	 * Replaces only this reference; the viewer keeps its own table, so getTbl and
	 * getTblV().getTable() can then differ.
	 */
	public void setTbl(Table tbl) {
		this.tbl = tbl;
	}

	public TableViewer getTblV() {
		return tblV;
	}

	public void setTblV(TableViewer tblV) {
		this.tblV = tblV;
	}

	public int getType() {
		return type;
	}

	/**
	 * Does not rerun setCategoryType, so the header keeps the text chosen at construction.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public Object getModel() {
		return model;
	}

}
