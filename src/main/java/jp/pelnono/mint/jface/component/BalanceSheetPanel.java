/*
 * Lays out a balance sheet as three BalancePanels: assets on the left, liabilities over equity on
 * the right. setModel passes each section of a BalanceSheet to its panel, and any other model is
 * stored but not shown.
 */
package jp.pelnono.mint.jface.component;

import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class BalanceSheetPanel extends BaseComponent {
	private Object model;

	private BalancePanel assetPnl;
	private BalancePanel liabPnl;
	private BalancePanel equityPnl;

	private SashForm baseSash;
	private SashForm mainSash;

	public BalanceSheetPanel(MainApplication window, Composite parent, int style) {
		super(window, parent, style);
		init();
	}

	private void init() {
		setLayout(new FillLayout());
		baseSash = new SashForm(this, SWT.HORIZONTAL);
		assetPnl = new BalancePanel(window, baseSash, SWT.BORDER, BalancePanel.TYPE_ASSET);
		// Created after the asset panel, so this column sits to its right.
		mainSash = new SashForm(baseSash, SWT.VERTICAL);
		liabPnl = new BalancePanel(window, mainSash, SWT.BORDER, BalancePanel.TYPE_LIABILITY);
		equityPnl = new BalancePanel(window, mainSash, SWT.BORDER, BalancePanel.TYPE_EQUITY);

		baseSash.setWeights(new int[] {1, 1});
		// Liabilities get two thirds of the right column's height and equity one third.
		mainSash.setWeights(new int[] {2, 1});
	}

	public void setModel(Object model) {
		log.debug("model:" + model);
		this.model = model;

		// A null or other-typed model leaves the three panels showing their earlier contents.
		if(model instanceof BalanceSheet) {
			BalanceSheet b = (BalanceSheet)model;
			assetPnl.setModel(b.getAsset());
			liabPnl.setModel(b.getLiability());
			equityPnl.setModel(b.getEquity());
		}
	}

	public Object getModel() {
		return model;
	}

}
