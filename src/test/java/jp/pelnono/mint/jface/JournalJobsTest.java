/*
 * Covers journal work through the main window: entry in JournalEntryDialog, account lookup with
 * Ctrl+Space and AccountSearchDialog, editing and deleting the selected transaction, browsing each
 * book in its panel, and filtering the statement tree. Each test starts from a new empty book and
 * drives the UI through the WindowTestSupport helpers. It then checks the Bookshelf: the journal
 * by day and number, the ledger by account name, and the statement totals that follow each change.
 */
package jp.pelnono.mint.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.jface.component.JournalEntryBox;
import jp.pelnono.mint.jface.dialog.AccountSearchDialog;
import jp.pelnono.mint.jface.dialog.JournalEntryDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * 仕訳入力・勘定科目検索・仕訳編集・仕訳削除・帳簿の閲覧・ツリーの絞込み
 */
public class JournalJobsTest extends WindowTestSupport {

    /**
     * Read on each call because creating or opening a book replaces the application's Bookshelf.
     */
    private Bookshelf book() {
        return app.getBookshelf();
    }

    @Test
    public void entryRecordsPostsAndRecomputes() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            onDialog(JournalEntryDialog.class, d -> {
                // 8行目まで見えて入力できる
                assertShown(d.getShell(), d.getJnlEntBox().getAccTxtList().get(7));
                // 貼り付けた数字でない金額は消える
                type(d.getJnlEntBox().getDebitTxtList().get(0), "12a");
                assertEquals("", d.getJnlEntBox().getDebitTxtList().get(0).getText());
                // After the date come two rows of account, debit and credit; here the first row
                // debits cash and the second credits capital.
                fill(d.getJnlEntBox(), "20260105", "現金", "1,000,000", "", "資本金", "", "1,000,000");
                press(d.getShell(), OK);
            });
            menu("仕訳", "仕訳入力");
            // A second entry on the same day is numbered 1, and its credit line is its second
            // line, with side 2.
            enter("20260105", "現金", "300,000", "", "売上", "", "300,000");

            JournalTx tx = book().getGeneralJournal().get("20260105").get(1L);
            assertEquals(2, tx.size());
            assertEquals("売上", tx.get(1).getName());
            assertEquals(2, tx.get(1).getSide());
            // Cash gets one ledger line per transaction, and 1,000,000 + 300,000 = 1,300,000 on
            // the balance sheet.
            assertEquals(2, book().getGeneralLedger().get("現金").size());
            assertAmount("1300000", book().getBalanceSheet().getAsset().get("現金"));
            assertAmount("300000", book().getIncomeStatement().getRevenue().get("売上"));
            // 純利益は利益剰余金へ振り替えられる
            assertAmount("300000", book().getBalanceSheet().getEquity().get("利益剰余金"));
        });
    }

    @Test
    public void accountLookUpFillsOneMatchAndSearchesSeveral() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            onDialog(JournalEntryDialog.class, d -> {
                Text acc = d.getJnlEntBox().getAccTxtList().get(0);
                acc.setText("現");
                // A fragment matching a single account is completed in place and the Account is
                // stored as the field's data; a fragment matching several opens the search dialog
                // instead.
                ctrlSpace(acc);
                assertEquals("現金", acc.getText());
                assertEquals("現金", ((Account) acc.getData()).getName());

                // The search handler is registered before the second lookup. The fragment matches
                // two accounts, OK stays disabled until one is selected, and a keyword narrows the
                // list.
                onDialog(AccountSearchDialog.class, s -> {
                    assertEquals(Arrays.asList("売掛金", "売上"), Arrays.asList(s.getLst().getItems()));
                    assertFalse(button(s.getShell(), OK).isEnabled());
                    s.getKeywordTxt().setText("売上");
                    assertEquals(1, s.getLst().getItemCount());
                    s.getLst().select(0);
                    // Selecting from code fires no SWT Selection event, so the listener is
                    // notified by hand to enable OK.
                    s.getLst().notifyListeners(SWT.Selection, new Event());
                    press(s.getShell(), OK);
                });
                acc.setText("売");
                ctrlSpace(acc);
                assertEquals("売上", acc.getText());
                // Type 4 is revenue in Account's type codes.
                assertEquals(4, ((Account) acc.getData()).getType());
                // Closed directly, because this test records nothing.
                d.close();
            });
            menu("仕訳", "仕訳入力");
        });
    }

    /**
     * Sends a synthetic key-down with Ctrl held and the space key, the shortcut that starts the
     * lookup.
     */
    private static void ctrlSpace(Text t) {
        Event e = new Event();
        e.stateMask = SWT.CTRL;
        e.keyCode = SWT.SPACE;
        t.notifyListeners(SWT.KeyDown, e);
    }

    @Test
    public void editReplacesTheSelectedTransaction() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000", "", "売上", "", "1,000");
            // Selecting the transaction in the tree makes it the target of the edit menu item.
            click(book().getGeneralJournal().get("20260105").get(0L));

            onDialog(JournalEntryDialog.class, d -> {
                JournalEntryBox box = d.getJnlEntBox();
                // 日付欄を出入りしても No. は変わらない
                type(box.getYmdTxt(), box.getYmdTxt().getText());
                assertEquals("20260105", box.getYmdTxt().getText());
                assertEquals("0", box.getNoTxt().getText());
                assertEquals("売上", box.getAccTxtList().get(1).getText());
                assertEquals("1,000", box.getCreditTxtList().get(1).getText());
                // A null date keeps the loaded date, so the edit replaces the transaction at the
                // same day and number instead of adding another.
                fill(box, null, "現金", "2,500", "", "雑収入", "", "2,500");
                press(d.getShell(), OK);
            });
            menu("仕訳", "仕訳編集");

            JournalTx tx = book().getGeneralJournal().get("20260105").get(0L);
            assertEquals("雑収入", tx.get(1).getName());
            assertEquals(1, book().getGeneralJournal().get("20260105").size());
            assertEquals(1, book().getGeneralLedger().get("現金").size());
            // The cash ledger keeps a single line, now 2,500.
            assertAmount("2500", book().getGeneralLedger().get("現金").get(0).getAmount());
            // 使われなくなった勘定は元帳と損益計算書から消える
            assertNull(book().getGeneralLedger().get("売上"));
            assertFalse(book().getIncomeStatement().getRevenue().containsKey("売上"));
        });
    }

    @Test
    public void deleteFromMenuAndWithDelKey() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000", "", "資本金", "", "1,000");
            enter("20260106", "消耗品費", "200", "", "現金", "", "200");

            // Answering yes removes the transaction; its day goes with it, and the expense account
            // leaves the ledger.
            click(book().getGeneralJournal().get("20260106").get(0L));
            onDialog(MessageDialog.class, d -> press(d.getShell(), "はい"));
            menu("仕訳", "仕訳削除");
            assertFalse(book().getGeneralJournal().containsKey("20260106"));
            assertNull(book().getGeneralLedger().get("消耗品費"));
            assertEquals(1, book().getGeneralLedger().get("現金").size());

            click(book().getGeneralJournal().get("20260105").get(0L));
            onDialog(MessageDialog.class, d -> press(d.getShell(), "はい"));
            // The Del key is sent as a key-up on the tree itself, which also asks for
            // confirmation; after the last transaction goes, every book is empty.
            Event del = new Event();
            del.keyCode = SWT.DEL;
            app.getStmtTree().getTree().notifyListeners(SWT.KeyUp, del);
            assertTrue(book().getGeneralJournal().isEmpty());
            assertTrue(book().getGeneralLedger().isEmpty());
            assertTrue(book().getBalanceSheet().getAsset().isEmpty());
        });
    }

    @Test
    public void browseShowsEachBookInItsPanel() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000,000", "", "資本金", "", "1,000,000");
            enter("20260106", "消耗品費", "200", "", "現金", "", "200");

            // Selecting the journal root lists every line of every transaction, 2 + 2 = 4 rows.
            // The status panel shows both totals, 1,000,000 + 200 = 1,000,200, and the book name.
            click(book().getGeneralJournal());
            assertSame(app.getJnlTxPnl(), app.getContentStkLayout().topControl);
            assertEquals(4, table(app.getJnlTxPnl()).getItemCount());
            assertEquals(Arrays.asList("1,000,200", "1,000,200", "仕訳帳"), texts(app.getStatusPnl()));

            click(book().getGeneralJournal().get("20260106").get(0L));
            assertEquals(2, table(app.getJnlTxPnl()).getItemCount());
            assertEquals("消耗品費", table(app.getJnlTxPnl()).getItem(0).getText(2));

            LedgerTx cash = book().getGeneralLedger().get("現金");
            // Cash's ledger holds the capital line and the expense line; the second row shows the
            // counter account and 200 in column 4.
            click(cash);
            assertSame(app.getLdgTxPnl(), app.getContentStkLayout().topControl);
            Table ledger = table(app.getLdgTxPnl());
            assertEquals(2, ledger.getItemCount());
            assertEquals("消耗品費", ledger.getItem(1).getText(2));
            assertEquals("200", ledger.getItem(1).getText(4));
            assertEquals(Arrays.asList("200", "1,000,000", "現金"), texts(app.getStatusPnl()).subList(0, 3));

            // The balance sheet total is cash of 1,000,000 - 200 = 999,800, and the income
            // statement sum is -200, an expense with no revenue.
            click(book().getBalanceSheet());
            assertSame(app.getBalanceShtPnl(), app.getContentStkLayout().topControl);
            assertTrue(texts(app.getBalanceShtPnl()).contains("合計: 999,800"));

            click(book().getIncomeStatement());
            assertSame(app.getIncomeStmtPnl(), app.getContentStkLayout().topControl);
            assertEquals("合計: -200", app.getIncomeStmtPnl().getPftPnl().getSumTxt().getText());
        });
    }

    /**
     * Relies on each panel's first child being its table.
     */
    private static Table table(Composite panel) {
        return (Table) panel.getChildren()[0];
    }

    @Test
    public void filterKeepsMatchingDaysOrAccounts() throws Throwable {
        runApp(() -> {
            newBook("20260101", "20261231", "");
            enter("20260105", "現金", "1,000", "", "資本金", "", "1,000");
            enter("20260212", "消耗品費", "200", "", "現金", "", "200");
            // The filter box is found as the tree composite's fourth child, so reordering those
            // children breaks this lookup.
            Text filter = (Text) app.getStmtTree().getChildren()[3];

            // アイコンは作り直さず使い回す
            ILabelProvider labels = (ILabelProvider) app.getStmtTree().getTreeV().getLabelProvider();
            assertSame(labels.getImage(book().getGeneralJournal()), labels.getImage(book().getGeneralJournal()));

            // A day fragment keeps that day and its transaction under the journal root, and the
            // ledger root stays with no accounts. An account fragment keeps only that account, and
            // a statement name keeps that statement; the journal and ledger roots stay in every
            // case.
            typeFilter(filter, "0212", 'a');
            assertEquals(Arrays.asList("仕訳帳", "20260212", "No. 0", "総勘定元帳"), treeLabels());

            typeFilter(filter, "現", 'a');
            assertEquals(Arrays.asList("仕訳帳", "総勘定元帳", "現金"), treeLabels());

            typeFilter(filter, "貸借", 'a');
            assertEquals(Arrays.asList("仕訳帳", "総勘定元帳", "貸借対照表"), treeLabels());

            press(app.getStmtTree(), "消");
            // The clear button restores all 11 labels: four roots, two days, two transactions and
            // three accounts.
            assertEquals(11, treeLabels().size());

            typeFilter(filter, "現", 'a');
            // Esc empties the filter and also restores the full tree.
            typeFilter(filter, "現", SWT.ESC);
            assertEquals("", filter.getText());
            assertEquals(11, treeLabels().size());
        });
    }

    /**
     * Sets the text, then fires key-up by hand, since setText alone reaches no key listener.
     */
    private static void typeFilter(Text filter, String text, int keyCode) {
        filter.setText(text);
        Event e = new Event();
        e.keyCode = keyCode;
        filter.notifyListeners(SWT.KeyUp, e);
    }
}
