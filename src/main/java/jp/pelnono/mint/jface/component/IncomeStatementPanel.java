/*
 * Lays out an income statement as three BalancePanels: expenses over profit on the left, revenue
 * on the right. setModel hands the revenue, expense and profit sections of an IncomeStatement to
 * their panels and ignores any other model type apart from storing it.
 */
package jp.pelnono.mint.jface.component;

import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class IncomeStatementPanel extends BaseComponent {
	private Object model;

	private BalancePanel rvnPnl;
	private BalancePanel expPnl;
	private BalancePanel pftPnl;

	private SashForm baseSash;
	private SashForm debSash;

	public IncomeStatementPanel(MainApplication window, Composite parent, int style) {
		super(window, parent, style);
		init();
	}

	private void init() {
		setLayout(new FillLayout());
		baseSash = new SashForm(this, SWT.HORIZONTAL);
		// Created before the revenue panel, so the expense and profit column is the left child of
		// baseSash.
		debSash = new SashForm(baseSash, SWT.VERTICAL);
		expPnl = new BalancePanel(window, debSash, SWT.BORDER, BalancePanel.TYPE_EXPENSE);
		pftPnl = new BalancePanel(window, debSash, SWT.BORDER, BalancePanel.TYPE_PROFIT);
		// Created last in baseSash, so revenue takes the right half.
		rvnPnl = new BalancePanel(window, baseSash, SWT.BORDER, BalancePanel.TYPE_REVENUE);

		// Expenses get nine tenths of the left column's height and profit one tenth.
		debSash.setWeights(new int[] {9, 1});
		baseSash.setWeights(new int[] {1, 1});
	}

	public void setModel(Object model) {
		log.debug("model:" + model);
		this.model = model;

		// A null or other-typed model is kept in the field but no panel is updated.
		if(model instanceof IncomeStatement) {
			IncomeStatement b = (IncomeStatement)model;
			rvnPnl.setModel(b.getRevenue());
			expPnl.setModel(b.getExpense());
			pftPnl.setModel(b.getProfit());
		}
	}

	public Object getModel() {
		return model;
	}

	public BalancePanel getExpPnl() {
		return expPnl;
	}

	public void setExpPnl(BalancePanel expPnl) {
		this.expPnl = expPnl;
	}

	public BalancePanel getRvnPnl() {
		return rvnPnl;
	}

	public void setRvnPnl(BalancePanel rvnPnl) {
		this.rvnPnl = rvnPnl;
	}

	public BalancePanel getPftPnl() {
		return pftPnl;
	}

	public void setPftPnl(BalancePanel pftPnl) {
		this.pftPnl = pftPnl;
	}

}
