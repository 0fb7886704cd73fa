/*
 * Base for dialog validators: it holds the dialog being checked, and each subclass's validate
 * reports whether OK may be enabled and can set the dialog's error message.
 */
package jp.pelnono.mint.jface.dialog.base;

import jp.pelnono.mint.validator.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseDialogValidator implements Validator {

    protected Log log = LogFactory.getLog(getClass());

    protected BaseDialog dialog;

    public BaseDialogValidator(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public abstract boolean validate() throws Exception;

}
