/*
 * Runs the real main application and feeds test steps into its SWT event loop, rethrowing the
 * first failure once that loop has ended. runApp queues the scenario with asyncExec and arms a
 * one-minute timer that disposes every shell. onDialog polls with timers for a shell whose data is
 * a given Window type, so it must be registered before the action that opens the dialog. menu,
 * press, type and click send the same SWT events real input would, and settle pumps late events.
 * The failure field and the pendingDialogs counter are shared by these callbacks, which all run on
 * the display thread.
 */
package jp.pelnono.mint.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelnono.mint.jface.component.JournalEntryBox;
import jp.pelnono.mint.jface.dialog.JournalEntryDialog;
import jp.pelnono.mint.jface.dialog.NewBookDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 画面テストの土台: 本物の MainApplication を起動し、そのイベントループの中で手順を実行する。
 * 人が操作するのと同じく、メニュー・ボタン・入力欄・ツリーにイベントを送る。
 */
public abstract class WindowTestSupport {

    /**
     * press and button find buttons by this label text, so the OK button is located by the JFace
     * constant rather than by a widget reference.
     */
    protected static final String OK = IDialogConstants.OK_LABEL;

    /**
     * Assigned at the start of runApp; the menu, tree and close helpers all reach the window
     * through it.
     */
    protected MainApplication app;

    /**
     * Holds only the first Throwable passed to keep; runApp rethrows it after app.run() returns,
     * so a later timeout cannot hide an earlier assertion failure.
     */
    private Throwable failure;

    /** 待っているが、まだ開いていないダイアログの数 */
    private int pendingDialogs;

    /**
     * Scenario body run inside the event loop; anything it throws is caught by runApp and kept.
     */
    protected interface Step {
        void run() throws Exception;
    }

    /**
     * Receives the dialog instance that onDialog found among the open shells.
     */
    protected interface DialogStep<T> {
        void run(T dlg) throws Exception;
    }

    /** アプリケーションを起動して scenario を実行し、終わったらウィンドウを閉じる */
    protected void runApp(final Step scenario) throws Throwable {
        // Created before anything is scheduled because the timer, the scenario's finally block and
        // every helper read app.
        app = new MainApplication();
        // 応答の無いダイアログで止まらないよう、1分で打ち切る
        Display.getDefault().timerExec(60000, () -> {
            keep(new AssertionError("timed out"));
            for (Shell s : Display.getCurrent().getShells()) {
                s.dispose();
            }
        });
        // asyncExec defers the scenario until app.run() below starts dispatching events, so the
        // window already exists when the first step runs.
        Display.getDefault().asyncExec(() -> {
            try {
                scenario.run();
            } catch (Throwable t) {
                keep(t);
            } finally {
                // A count above zero means some onDialog step was still polling when the scenario
                // returned, so the action meant to open its dialog finished without one appearing.
                if (pendingDialogs > 0) {
                    keep(new AssertionError("an expected dialog did not open"));
                }
                // Skipped when the shell is already gone, for example after the timeout has
                // disposed it.
                if (app.getShell() != null) {
                    app.close();
                }
            }
        });
        app.run();
        // Failures are only surfaced here, on the test thread, after the event loop has stopped.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * First failure wins; later ones are usually knock-on effects of it.
     */
    private void keep(Throwable t) {
        if (failure == null) {
            failure = t;
        }
    }

    /** 次に開く type のダイアログの中で step を実行する(失敗したらダイアログを閉じる) */
    protected <T extends Window> void onDialog(final Class<T> type, final DialogStep<T> step) {
        // Counted before polling so runApp can report a dialog that never opened; 100 retries at
        // 50 ms give roughly five seconds.
        pendingDialogs++;
        onDialog(type, step, 100);
    }

    /**
     * Each attempt is a 50 ms timer that scans every shell for data of the wanted type; when none
     * is found and tries remain, it reschedules itself with one fewer. Starting at 100, that
     * allows 101 attempts, and when the last one also finds nothing, dlg stays null and the
     * assertNotNull records the failure.
     */
    private <T extends Window> void onDialog(final Class<T> type, final DialogStep<T> step, final int tries) {
        Display.getCurrent().timerExec(50, () -> {
            T dlg = null;
            // If several shells match, the last one in getShells order is used.
            for (Shell s : Display.getCurrent().getShells()) {
                if (type.isInstance(s.getData())) {
                    dlg = type.cast(s.getData());
                }
            }
            if (dlg == null && tries > 0) {
                onDialog(type, step, tries - 1);
                return;
            }
            // Decremented on both the found and the given-up path, so each onDialog call balances
            // its increment exactly once.
            pendingDialogs--;
            try {
                assertNotNull(type.getSimpleName() + " is not open", dlg);
                step.run(dlg);
            } catch (Throwable t) {
                keep(t);
                // Closing the dialog after a failure lets the step that opened it carry on,
                // instead of the window staying up until the one-minute timeout.
                if (dlg != null) {
                    dlg.close();
                }
            }
        });
    }

    /**
     * ネイティブのファイルダイアログ(title)が開いたら、人と同じく示された名前のまま Enter で確定する。
     * 名前は作業ディレクトリ(target/test-books)の中のファイルを指す。
     */
    protected static void answerFileDialog(final String title) {
        // Runs on its own thread because xdotool --sync blocks until a window with this title
        // exists, which would freeze the display thread. Each loop pass presses Return only while
        // search still finds the window (exit 0), for at most three presses.
        new Thread(() -> {
            xdotool("search", "--sync", "--name", title);
            // 打鍵が取りこぼされてダイアログが残っていれば、もう一度押す
            for (int i = 0; i < 3 && xdotool("search", "--name", title) == 0; i++) {
                xdotool("search", "--name", title, "windowfocus", "--sync", "sleep", "0.5",
                        "key", "Return", "sleep", "1.5");
            }
        }).start();
    }

    /**
     * Returns the process exit code, or -1 when it cannot start or the wait fails;
     * answerFileDialog treats any nonzero result as the window being gone.
     */
    private static int xdotool(String... args) {
        List<String> command = new ArrayList<String>();
        command.add("xdotool");
        command.addAll(Arrays.asList(args));
        try {
            return new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** メニューバーから項目を選ぶ(無効な項目は選べない) */
    protected void menu(String top, String item) {
        for (MenuItem m : app.getShell().getMenuBar().getItems()) {
            if (!m.getText().equals(top)) {
                continue;
            }
            // Sending SWT.Show first lets listeners that run when the menu opens update item
            // states before the enabled check below.
            m.getMenu().notifyListeners(SWT.Show, new Event());
            for (MenuItem i : m.getMenu().getItems()) {
                if (i.getText().equals(item)) {
                    assertTrue(item + " is disabled", i.isEnabled());
                    i.notifyListeners(SWT.Selection, new Event());
                    return;
                }
            }
        }
        // Reached only when no top-level menu with that text holds the item; a matching top menu
        // without the item falls through to the next one.
        fail("no menu item " + top + " > " + item);
    }

    /** 新規帳簿作成(carryOver は繰越データファイル、無ければ空) */
    protected void newBook(final String start, final String end, final String carryOver) {
        // Registered before the menu selection so the polling timer is already running when the
        // dialog opens.
        onDialog(NewBookDialog.class, d -> {
            d.getPeriodStartTxt().setText(start);
            d.getPeriodEndTxt().setText(end);
            d.getCarryoverFilepathTxt().setText(carryOver);
            press(d.getShell(), OK);
        });
        menu("ファイル", "新規帳簿作成");
    }

    /** 仕訳入力: cells は行ごとに 勘定科目, 借方, 貸方 */
    protected void enter(final String ymd, final String... cells) {
        // The handler is queued first, then the menu opens the dialog it acts on.
        onDialog(JournalEntryDialog.class, d -> {
            fill(d.getJnlEntBox(), ymd, cells);
            press(d.getShell(), OK);
        });
        menu("仕訳", "仕訳入力");
    }

    /**
     * The date is typed only when its field is editable. Cells are consumed in triples and any
     * remainder is ignored: 7 cells fill rows 0 and 1, and the seventh cell is dropped.
     */
    protected static void fill(JournalEntryBox box, String ymd, String... cells) {
        if (box.getYmdTxt().getEditable()) {
            type(box.getYmdTxt(), ymd);
        }
        for (int i = 0; i < cells.length / 3; i++) {
            type(box.getAccTxtList().get(i), cells[3 * i]);
            type(box.getDebitTxtList().get(i), cells[3 * i + 1]);
            type(box.getCreditTxtList().get(i), cells[3 * i + 2]);
        }
    }

    protected static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "100" matches 100.00 where equals would not.
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    /** 入力欄に打ち込んで次の欄へ移る */
    protected static void type(Text t, String s) {
        t.setText(s);
        // The FocusOut event makes the field's leave-the-field listeners run, as tabbing away
        // would.
        t.notifyListeners(SWT.FocusOut, new Event());
    }

    protected static void press(Composite c, String label) {
        Button b = button(c, label);
        assertNotNull("no button " + label, b);
        assertTrue(label + " is disabled", b.isEnabled());
        b.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Depth-first search in child order; the first button whose text equals the label wins, and
     * null means none was found.
     */
    protected static Button button(Composite c, String label) {
        for (Control child : c.getChildren()) {
            if (child instanceof Button && label.equals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof Composite) {
                Button b = button((Composite) child, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** control がダイアログの外にはみ出さず、全体が見えること */
    protected static void assertShown(Shell shell, Control control) {
        // settle runs first so pending layout is applied. The control's bounds are mapped from its
        // parent's coordinates into the shell's, and the check then requires a non-empty rectangle
        // lying wholly inside the client area, so a zero-width control fails too.
        settle();
        Rectangle r = control.getDisplay().map(control.getParent(), shell, control.getBounds());
        assertTrue(r + " is not inside " + shell.getClientArea(),
                !r.isEmpty() && shell.getClientArea().intersection(r).equals(r));
    }

    /** c の中の Text の内容(作られた順) */
    protected static List<String> texts(Composite c) {
        // Depth-first, so the order follows widget creation order within each nested composite.
        List<String> list = new ArrayList<String>();
        for (Control child : c.getChildren()) {
            if (child instanceof Text) {
                list.add(((Text) child).getText());
            } else if (child instanceof Composite) {
                list.addAll(texts((Composite) child));
            }
        }
        return list;
    }

    /** ツリーで model の項目をクリックする */
    protected void click(Object model) {
        // expandAll makes nested rows exist as TreeItems so the search can reach them.
        app.getStmtTree().getTreeV().expandAll();
        TreeItem item = item(app.getStmtTree().getTree().getItems(), model);
        assertNotNull("not in the tree: " + model, item);
        app.getStmtTree().getTree().setSelection(item);
        Event e = new Event();
        // setSelection does not notify selection listeners in SWT, so the event is sent by hand
        // with item set as a real click would set it.
        e.item = item;
        app.getStmtTree().getTree().notifyListeners(SWT.Selection, e);
        settle();
    }

    /**
     * Matches by identity on the item's data, depth-first, returning the first hit or null.
     */
    private static TreeItem item(TreeItem[] items, Object model) {
        for (TreeItem i : items) {
            if (i.getData() == model) {
                return i;
            }
            TreeItem found = item(i.getItems(), model);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 表示中のツリー項目の文字列(深さ優先) */
    protected List<String> treeLabels() {
        List<String> list = new ArrayList<String>();
        app.getStmtTree().getTreeV().expandAll();
        labels(app.getStmtTree().getTree().getItems(), list);
        return list;
    }

    private static void labels(TreeItem[] items, List<String> list) {
        for (TreeItem i : items) {
            list.add(i.getText());
            labels(i.getItems(), list);
        }
    }

    /** 遅れて届くイベント(選択後の通知など)を処理し終える */
    protected static void settle() {
        // Dispatches events for 300 ms, sleeping 10 ms whenever the queue is empty; an interrupt
        // ends it early.
        Display d = Display.getCurrent();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            if (!d.readAndDispatch()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
