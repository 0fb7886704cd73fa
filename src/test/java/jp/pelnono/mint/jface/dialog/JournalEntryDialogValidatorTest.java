/*
 * Opens one journal entry dialog in a 2026 book and runs each row of CASES through it, checking
 * both the error message and whether OK is enabled. It then checks the all-empty state, the
 * message for an account name never confirmed by leaving its field, and which key presses the
 * debit field lets through. The book's period is what the out-of-period message quotes.
 */
package jp.pelnono.mint.jface.dialog;

import static org.junit.Assert.assertEquals;

import jp.pelnono.mint.jface.WindowTestSupport;
import jp.pelnono.mint.jface.component.JournalEntryBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * 仕訳入力ダイアログの入力チェックと、金額欄の数字キー制限
 */
public class JournalEntryDialogValidatorTest extends WindowTestSupport {

    /** {日付, No., 行(勘定科目,借方,貸方)..., 期待するエラーメッセージ("" は OK 可)} */
    private static final String[][] CASES = {
        {"", "0", "現金", "100", "", "売上", "", "100", "日付を入力してください。"},
        {"20260105", "", "現金", "100", "", "売上", "", "100", "仕訳番号No.を入力してください。"},
        {"20260230", "0", "現金", "100", "", "売上", "", "100", "日付が不正です。"},
        {"20270105", "0", "現金", "100", "", "売上", "", "100",
            "日付が今期ではありません。\n今期は 20260101 から 20261231 までです。"},
        {"20260105", "1a", "現金", "100", "", "売上", "", "100", "仕訳番号No.が不正です。"},
        {"20260105", "0", "", "100", "", "売上", "", "100", "勘定科目名が未入力です。"},
        {"20260105", "0", "現金", "", "", "売上", "", "100", "借方 or 貸方が未入力です。"},
        {"20260105", "0", "現金", "100", "100", "売上", "", "100", "一行に 借方と貸方の両方が入力されています。"},
        {"20260105", "0", "現金", "100", "", "普通預金", "100", "", "売上", "", "100", "雑収入", "", "100",
            "借方:貸方 は 1:n もしくは n:1 でなくてはなりません。"},
        {"20260105", "0", "現金", "100", "", "売上", "", "90", "借方と貸方の合計バランスが不一致です。"},
        {"20260105", "0", "現金", "100", "", "売上", "", "60", "雑収入", "", "40", ""},
    };

    @Test
    public void validatorRulesAndNumberKeys() throws Throwable {
        runApp(() -> {
            // The book must exist first; its period 20260101–20261231 is the range the
            // out-of-period case expects in its message.
            newBook("20260101", "20261231", "");
            // Every assertion runs inside this one dialog, which the menu call at the end of the
            // scenario opens.
            onDialog(JournalEntryDialog.class, d -> {
                JournalEntryBox box = d.getJnlEntBox();
                for (String[] c : CASES) {
                    // Cleared first so rows from a longer earlier case, such as the four-row one,
                    // don't remain in the next case.
                    clear(box);
                    // Drops the date, No. and message: a 9-element case gives 6 cells, which fill
                    // two rows.
                    String[] cells = new String[c.length - 3];
                    System.arraycopy(c, 2, cells, 0, cells.length);
                    fill(box, c[0], cells);
                    // fill skips the date when the field isn't editable and never sets No., so
                    // both are set directly to the case's values.
                    box.getYmdTxt().setText(c[0]);
                    box.getNoTxt().setText(c[1]);
                    // Recomputes the message and the OK state from the current field contents
                    // before they are read.
                    d.modifyButtonEnabled();
                    String expected = c[c.length - 1];
                    // When no error is expected the message itself isn't compared, only the button
                    // state below.
                    assertEquals(expected, expected.isEmpty() ? "" : d.getErrorMessage());
                    // OK must be enabled exactly when the case expects no error; for the last
                    // case, debit 100 against 60 plus 40 balances.
                    assertEquals(expected, expected.isEmpty(), button(d.getShell(), OK).isEnabled());
                }

                // 全行が空ならメッセージ無しで OK 不可
                clear(box);
                d.modifyButtonEnabled();
                assertEquals(null, d.getErrorMessage());
                assertEquals(false, button(d.getShell(), OK).isEnabled());

                // 欄を離れる前の未登録の勘定科目
                box.getAccTxtList().get(0).setText("存在しない科目");
                type(box.getDebitTxtList().get(0), "100");
                assertEquals("「存在しない科目」 は未登録の勘定科目です。", d.getErrorMessage());

                Text debit = box.getDebitTxtList().get(0);
                // Digits and backspace (keyCode 8) must pass, while letters and the minus sign are
                // blocked through doit.
                assertEquals(true, key(debit, '5', 0));
                assertEquals(false, key(debit, 'a', 'a'));
                assertEquals(false, key(debit, '-', '-'));
                assertEquals(true, key(debit, '\b', 8));
                // Closing the dialog lets the menu call return and the scenario end.
                d.close();
            });
            menu("仕訳", "仕訳入力");
        });
    }

    /**
     * Uses type so each field's focus-out listeners see the empty text, including the note column.
     */
    private static void clear(JournalEntryBox box) {
        for (int i = 0; i < box.getAccTxtList().size(); i++) {
            type(box.getAccTxtList().get(i), "");
            type(box.getDebitTxtList().get(i), "");
            type(box.getCreditTxtList().get(i), "");
            type(box.getNoteTxtList().get(i), "");
        }
    }

    /**
     * The listeners' verdict is read back from doit after the KeyDown event.
     */
    private static boolean key(Text t, char c, int keyCode) {
        Event e = new Event();
        e.character = c;
        e.keyCode = keyCode;
        t.notifyListeners(SWT.KeyDown, e);
        return e.doit;
    }
}
