/*
 * Drives the main window through WindowTestSupport to cover creating a book, closing a year,
 * carrying balances into a new year, saving, saving under a new name and opening. Each file test
 * first clears its target in the working directory with path. It then registers the answer for the
 * next dialog with onDialog or answerFileDialog, before the menu call that opens that dialog.
 * Afterwards it reads the written file back with ObjectUtil.read to check what was stored.
 */
package jp.pelnono.mint.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Calendar;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.jface.dialog.NewBookDialog;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.ObjectUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.junit.Test;

/**
 * 新規帳簿作成・繰越・上書き保存・名前を付けて保存・開く・決算
 */
public class BookFileJobsTest extends WindowTestSupport {

    /** ファイルダイアログが示す名前のファイル(作業ディレクトリの中)。前の実行の残りは消す */
    private static String path(String name) {
        File file = new File(System.getProperty("user.dir"), name);
        // The boolean result is ignored, so the call is harmless when no earlier run left the
        // file.
        file.delete();
        return file.getPath();
    }

    /** 資本金 1,000,000、売上 300,000、費用 50,000、事業主貸 100,000 の1年 */
    private void bookYear() {
        // An empty third argument opens the book without carryover data.
        newBook("20250101", "20251231", "");
        // Cash ends at 1,000,000 + 300,000 - 50,000 - 100,000 = 1,150,000 and profit at 300,000 -
        // 50,000 = 250,000; the drawing lowers cash and capital but not profit.
        enter("20250101", "現金", "1,000,000", "", "資本金", "", "1,000,000");
        enter("20250301", "現金", "300,000", "", "売上", "", "300,000");
        enter("20250401", "消耗品費", "50,000", "", "現金", "", "50,000");
        enter("20250501", "事業主貸", "100,000", "", "現金", "", "100,000");
    }

    private void closeYear() {
        // The file answer is queued first because closing asks where to save the closed book.
        answerFileDialog("決算帳簿ファイルを保存");
        menu("ファイル", "決算");
    }

    @Test
    public void newBookChecksItsFieldsAndOpensAnEmptyBook() throws Throwable {
        runApp(() -> {
            onDialog(NewBookDialog.class, d -> {
                assertShown(d.getShell(), button(d.getShell(), "選択"));
                // Each row is period start, period end, carryover path and the expected message;
                // OK must stay disabled for every row. The carryover path names a file that path
                // has just deleted, so it points at nothing.
                String[][] cases = {
                    {"", "20251231", "", "期首日付が未入力です。"},
                    {"20250230", "20251231", "", "期首日付が不正です。"},
                    {"20250101", "", "", "期末日付が未入力です。"},
                    {"20250101", "2025123", "", "期末日付が不正です。"},
                    {"20250101", "20251231", path("none.決算.book"), "繰越データのファイルパスが不正です。"},
                };
                for (String[] c : cases) {
                    d.getPeriodStartTxt().setText(c[0]);
                    d.getPeriodEndTxt().setText(c[1]);
                    d.getCarryoverFilepathTxt().setText(c[2]);
                    assertEquals(c[3], d.getErrorMessage());
                    assertFalse(button(d.getShell(), OK).isEnabled());
                }
                // With valid dates and no carryover path the message clears, so OK can be pressed.
                d.getCarryoverFilepathTxt().setText("");
                assertNull(d.getErrorMessage());
                press(d.getShell(), OK);
            });
            menu("ファイル", "新規帳簿作成");

            Bookshelf b = app.getBookshelf();
            assertEquals("20250101", b.getPeriodStart());
            assertEquals("20251231", b.getPeriodEnd());
            assertTrue(b.getGeneralJournal().isEmpty());
            assertEquals("複式簿記 ver.1.0.0 - 会計期間: 20250101～20251231", app.getShell().getText());
            assertTrue(app.getJnlEntDlgAction().isEnabled());
        });
    }

    @Test
    public void closeYearSavesTheCarriedForwardProfit() throws Throwable {
        String file = path("2025年.決算.book");
        String empty = path("2026年.決算.book");
        // This call only clears the file name for the year that cannot be closed.
        path("2027年.決算.book");
        runApp(() -> {
            bookYear();
            closeYear();
            assertAmount("250000", app.getBookshelf().getCarriedFwdPft());
            // 利益剰余金が 0 で消えている年も決算できる
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000", "", "資本金", "", "1,000");
            closeYear();
            // 仕訳の無い年は決算できないことを知らせる
            newBook("20270101", "20271231", "");
            // The message box answer is registered before closeYear, where the warning for a year
            // with no journal entries appears.
            onDialog(MessageDialog.class, d -> press(d.getShell(), OK));
            closeYear();
        });
        // The first closed file keeps both the carried profit and the retained earnings on its
        // balance sheet; the second is checked only by its period start.
        Bookshelf closed = (Bookshelf) ObjectUtil.read(file);
        assertAmount("250000", closed.getCarriedFwdPft());
        assertAmount("250000", closed.getBalanceSheet().getEquity().get("利益剰余金"));
        assertEquals("20260101", ((Bookshelf) ObjectUtil.read(empty)).getPeriodStart());
    }

    @Test
    public void carryOverOpensTheNewYearWithBalancesBroughtForward() throws Throwable {
        String file = path("2025年.決算.book");
        String bad = path("bad.決算.book");
        // A one-byte file is not a valid serialized object, so reading it as carryover data fails.
        Files.write(new File(bad).toPath(), new byte[] {1});
        runApp(() -> {
            bookYear();
            closeYear();
            // 読めない繰越データでは、知らせて元の帳簿のままにする
            Bookshelf before = app.getBookshelf();
            onDialog(MessageDialog.class, d -> press(d.getShell(), OK));
            newBook("20260101", "20261231", bad);
            // The failed carryover leaves the very same Bookshelf instance in place.
            assertSame(before, app.getBookshelf());
            newBook("20260101", "20261231", file);

            Bookshelf b = app.getBookshelf();
            BalanceSheet bs = b.getBalanceSheet();
            // Only balance sheet balances come across: cash 1,150,000, capital 1,000,000 - 100,000
            // = 900,000 and retained earnings 250,000. Since 900,000 + 250,000 = 1,150,000, the
            // sheet balances.
            assertEquals("[現金]", bs.getAsset().keySet().toString());
            assertAmount("1150000", bs.getAsset().get("現金"));
            assertTrue(bs.getLiability().isEmpty());
            assertAmount("900000", bs.getEquity().get("資本金"));
            assertAmount("250000", bs.getEquity().get("利益剰余金"));
            assertTrue(AccountUtil.calcSum(bs).isBalanced());
            // The opening balances form a single transaction of three lines on the period's first
            // day, posting one ledger line to capital.
            assertEquals(1, b.getGeneralLedger().get("資本金").size());
            assertAmount("250000", b.getBroughtFwdPft());
            assertEquals(3, b.getGeneralJournal().get("20260101").get(0L).size());
        });
    }

    @Test
    public void saveAsksForAPathOnceThenSavesThere() throws Throwable {
        // The first overwrite save has no path yet, so it asks through the file dialog and
        // remembers the answer; the second save reuses it without a dialog.
        String file = path("2026年.book");
        runApp(() -> {
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000", "", "資本金", "", "1,000");
            answerFileDialog("帳簿ファイルを保存");
            menu("ファイル", "上書き保存");
            assertEquals(file, app.getSaveFilePath());

            enter("20260106", "現金", "500", "", "売上", "", "500");
            menu("ファイル", "上書き保存");
            // 保存できなければ知らせる
            app.setSaveFilePath(new File(new File(file).getParent(), "gone/2026年.book").getPath());
            onDialog(MessageDialog.class, d -> press(d.getShell(), OK));
            menu("ファイル", "上書き保存");
        });
        Bookshelf saved = (Bookshelf) ObjectUtil.read(file);
        assertEquals(2, saved.getGeneralJournal().size());
        // Cash is 1,000 + 500 = 1,500 across the two saved days.
        assertAmount("1500", saved.getBalanceSheet().getAsset().get("現金"));
    }

    @Test
    public void saveAsConfirmsAnOverwrite() throws Throwable {
        String file = path("2024年.book");
        // A file already sits at the target, so save-as asks before overwriting, and answering yes
        // writes the book over it.
        Files.write(new File(file).toPath(), new byte[] {1});
        runApp(() -> {
            newBook("20240101", "20241231", "");
            enter("20240105", "現金", "1,000", "", "資本金", "", "1,000");
            answerFileDialog("帳簿ファイルを保存");
            onDialog(MessageDialog.class, d -> press(d.getShell(), IDialogConstants.YES_LABEL));
            menu("ファイル", "名前を付けて保存");
            assertEquals(file, app.getSaveFilePath());
        });
        Bookshelf saved = (Bookshelf) ObjectUtil.read(file);
        assertEquals("20240101", saved.getPeriodStart());
        assertEquals(1, saved.getGeneralJournal().size());
    }

    @Test
    public void openReadsABookBackIntoEveryPanel() throws Throwable {
        // 開くダイアログは今年の名前を示す
        String file = path(Calendar.getInstance().get(Calendar.YEAR) + "年.book");
        runApp(() -> {
            newBook("20250101", "20251231", "");
            enter("20250105", "現金", "1,000", "", "資本金", "", "1,000");
            // Setting the path directly skips the save dialog, so only the open dialog needs an
            // answer later.
            app.setSaveFilePath(file);
            menu("ファイル", "上書き保存");
            // A second new book replaces the first, so opening must bring the earlier period back.
            newBook("20260101", "20261231", "");

            answerFileDialog("帳簿ファイルを開く");
            menu("ファイル", "開く");
            Bookshelf b = app.getBookshelf();
            assertEquals("20250101", b.getPeriodStart());
            assertAmount("1000", b.getBalanceSheet().getEquity().get("資本金"));
            assertEquals("複式簿記 ver.1.0.0 - 会計期間: 20250101～20251231", app.getShell().getText());
            assertTrue(treeLabels().contains("20250105"));
            // The panels are bound to the opened book's own objects, and the opened path becomes
            // the save path.
            assertSame(b.getBalanceSheet(), app.getBalanceShtPnl().getModel());
            assertEquals(file, app.getSaveFilePath());
        });
        // 開くアクションはファイルが無いことをこの例外で知る
        try {
            ObjectUtil.read(path("missing.book"));
            throw new AssertionError("no FileNotFoundException");
        } catch (FileNotFoundException expected) {
            // ok
        }
    }
}
