/*
 * Common base for the application's title-area dialogs. It keeps the main window, a related dialog
 * and an optional validator, and modifyButtonEnabled turns the validator's result into the OK
 * button's enabled state.
 */
package jp.pelnono.mint.jface.dialog.base;

import jp.pelnono.mint.jface.MainApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;

public abstract class BaseDialog extends TitleAreaDialog {

    /**
     * The logger is named after the concrete subclass because getClass is resolved at run time.
     */
    protected Log log = LogFactory.getLog(getClass());

    protected MainApplication window;

    protected BaseDialog dialog;

    protected BaseDialogValidator validator;

    //--------------------------------------------------------------------------
    protected BaseDialog(MainApplication window, BaseDialog dialog) {
        // The main window's shell becomes this dialog's parent shell.
        super(window.getShell());
        this.window = window;
        this.dialog = dialog;
    }

    //--------------------------------------------------------------------------
    /**
     * ボタンの有効無効状態を変更する．
     */
    public void modifyButtonEnabled() {
        log.debug("");
        boolean valid;
        try {
            // With no validator OK is always enabled, and a validator that throws counts as
            // invalid; getButton finds OK only after the button bar exists, so this must not run
            // before createButtonsForButtonBar.
            if(this.validator == null) {
                valid = true;
            } else {
                valid = this.validator.validate();
                log.debug("valid:" + valid);
            }
        } catch(Exception e) {
            log.error("", e);
            this.getButton(IDialogConstants.OK_ID).setEnabled(false);
            return;
        }
        if(valid) this.getButton(IDialogConstants.OK_ID).setEnabled(true);
        else this.getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    //--------------------------------------------------------------------------

    protected BaseDialogValidator getValidator() {
        return validator;
    }

    protected void setValidator(BaseDialogValidator validator) {
        this.validator = validator;
    }

}
