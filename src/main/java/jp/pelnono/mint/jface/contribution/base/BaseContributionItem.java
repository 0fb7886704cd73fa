/*
 * Base for control contributions: it keeps the Properties passed in by subclasses for text lookups
 * and a logger named after the runtime class.
 */
package jp.pelnono.mint.jface.contribution.base;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BaseContributionItem extends ControlContribution {
	protected Log log = LogFactory.getLog(this.getClass());
	protected Properties prop;

	protected BaseContributionItem(final String id, final Properties prop) {
		super(id);
		
		this.prop = prop;
	}

	/**
	 * The default builds nothing and returns null after logging; subclasses override this to
	 * create their control on the given parent.
	 */
	protected Control createControl(Composite c) {
		log.info("no implementation.");
		return null;
	}
}
