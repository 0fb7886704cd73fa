/*
 * Filters key presses on an SWT control: keyPressed lets a key through only when its character
 * parses as a number or its key code is in a fixed list of editing, modifier and cursor keys.
 * Every other key is cancelled by clearing the event's doit flag, while keyReleased only logs.
 */
package jp.pelnono.mint.jface.listener.keylistener;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class NumberKeyListener implements KeyListener {
    /**
     * Logger is created for the runtime class, so a subclass logs under its own name.
     */
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * 数字以外のキー押下を無効にするリスナ
     */
    public void keyPressed(KeyEvent e) {
        log.debug("");

        // The character is tested as a one-character string, so a key with no printable character
        // fails this test and is allowed only if its key code matches one of the codes listed
        // below.
        if (NumberUtils.isNumber(Character.toString(e.character)) // 数字
                || e.keyCode == SWT.BS // [BackSpace]
                || e.keyCode == SWT.DEL // [DEL]
                || e.keyCode == 128
                || e.keyCode == 1024
                || e.keyCode == SWT.SHIFT
                || e.keyCode == 16384
                || e.keyCode == SWT.CTRL
                || e.keyCode == SWT.HOME
                || e.keyCode == SWT.END
                || e.keyCode == SWT.ARROW_UP
                || e.keyCode == SWT.ARROW_DOWN
                || e.keyCode == SWT.ARROW_LEFT
                || e.keyCode == SWT.ARROW_RIGHT)
        {
            // 有効
            e.doit = true;
        } else {
            // 無効
            e.doit = false;
        }
    }

    /**
     * Release events are never filtered; only keyPressed can cancel a key.
     */
    public void keyReleased(KeyEvent e) {
        log.debug("");
    }

}
