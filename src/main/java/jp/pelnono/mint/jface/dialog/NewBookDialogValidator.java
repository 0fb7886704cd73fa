/*
 * Checks the NewBookDialog fields in a fixed order and stops at the first problem, putting its
 * message in the dialog's title area and returning false. When every check passes it clears the
 * message and returns true, which lets BaseDialog enable OK.
 */
package jp.pelnono.mint.jface.dialog;

import java.io.File;

import jp.pelnono.mint.jface.dialog.base.BaseDialog;
import jp.pelnono.mint.jface.dialog.base.BaseDialogValidator;
import jp.pelnono.mint.util.common.DateUtil;

import org.apache.commons.lang.StringUtils;

public class NewBookDialogValidator extends BaseDialogValidator {

    public NewBookDialogValidator(BaseDialog dialog) {
        super(dialog);
    }

    public boolean validate() throws Exception {
        log.debug("");

        // The cast requires the validator to be built with a NewBookDialog; with any other dialog
        // it throws, and modifyButtonEnabled then disables OK.
        NewBookDialog d = (NewBookDialog)this.dialog;

        String periodStart          = d.getPeriodStartTxt().getText();
        String periodEnd            = d.getPeriodEndTxt().getText();
        String carryoverFilepath    = d.getCarryoverFilepathTxt().getText();

        // Emptiness is checked before format, so an empty date shows the missing-date message;
        // with both dates empty, only the start message appears.
        if(StringUtils.isEmpty(periodStart)) {
            this.dialog.setErrorMessage("期首日付が未入力です。");
            return false;
        }
        if(!DateUtil.isValid(periodStart)) {
            this.dialog.setErrorMessage("期首日付が不正です。");
            return false;
        }

        if(StringUtils.isEmpty(periodEnd)) {
            this.dialog.setErrorMessage("期末日付が未入力です。");
            return false;
        }
        if(!DateUtil.isValid(periodEnd)) {
            this.dialog.setErrorMessage("期末日付が不正です。");
            return false;
        }

        // The carry-over path is optional: an empty one passes, and any other must pass
        // File.exists.
        if(!StringUtils.isEmpty(carryoverFilepath)) {
            File file = new File(carryoverFilepath);
            if(!file.exists()) {
                this.dialog.setErrorMessage("繰越データのファイルパスが不正です。");
                return false;
            }
        }

        this.dialog.setErrorMessage(null);
        return true;
    }
}
