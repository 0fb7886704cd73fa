/*
 * A toolbar contribution that shows a bordered label whose text is looked up in the shared
 * Properties.
 */
package jp.pelnono.mint.jface.contribution;

import java.util.Properties;

import jp.pelnono.mint.jface.contribution.base.BaseContributionItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelContributionItem extends BaseContributionItem {

	public LabelContributionItem(final String id, final Properties prop) {
		super(id, prop);
	}
	
	protected Control createControl(final Composite parent) {
		final Label lbl = new Label(parent, SWT.BORDER);
		// The item id is also the property key, so each id used here needs an entry in prop.
		lbl.setText(prop.getProperty(this.getId()));

		return lbl;
	}
}
