/*
 * Passes only when the search dialog's result list has at least one selected row; the dialog given
 * to the constructor must be an AccountSearchDialog for the cast to work.
 */
package jp.pelnono.mint.jface.dialog;

import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;

public class AccountSearchDialogValidator extends BaseDialogValidator {
	public AccountSearchDialogValidator(BaseDialog dialog) {
		super(dialog);
	}
	
	public boolean validate() throws Exception {
		log.debug("");
		
		int count = ((AccountSearchDialog) dialog).getLst().getSelectionCount();

		if(count <= 0) {
			return false;
		}
		
		return true;
	}
}
