/*
 * Checks the main window at start, the about dialog and exit. At start the title shows no period,
 * the menu bar has three menus, and the tree shows only its four roots. The journal actions stay
 * disabled until a book exists. The application context must resolve every service bean the jobs
 * look up by name.
 */
package jp.pelnono.mint.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import jp.pelnono.mint.jface.dialog.AboutDialog;

import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * 起動・バージョン情報・終了
 */
public class MainApplicationTest extends WindowTestSupport {

    @Test
    public void startShowsWindowMenusToolBarAndTree() throws Throwable {
        runApp(() -> {
            assertEquals("複式簿記 ver.1.0.0", app.getShell().getText());
            StringBuilder menus = new StringBuilder();
            for (MenuItem m : app.getShell().getMenuBar().getItems()) {
                menus.append(m.getText()).append('/');
            }
            assertEquals("ファイル/仕訳/ヘルプ/", menus.toString());
            // The toolbar item count is fixed at 11, so adding or removing an action changes it.
            assertEquals(11, app.getToolBarManager().getItems().length);
            assertNotNull(app.getStatusLineManager().getControl());
            assertEquals(Arrays.asList("仕訳帳", "総勘定元帳", "貸借対照表", "損益計算書"), treeLabels());
            // 帳簿が無いうちは仕訳できない
            assertFalse(app.getJnlEntDlgAction().isEnabled());
            assertFalse(app.getJnlDelDlgAction().isEnabled());
            // 各ジョブが名前で引くサービス
            for (String bean : new String[] {"journalService", "ledgerService", "balanceSheetService",
                    "incomeStatementService", "incomeSummaryService", "carryOverService",
                    "accountDictionaryService"}) {
                assertNotNull(bean, app.getContext().getBean(bean));
            }
        });
    }

    @Test
    public void aboutShowsVersionAuthorAndSystemProperties() throws Throwable {
        runApp(() -> {
            // The handler is registered before the menu item opens the dialog; its second text
            // must list system properties, checked against the running JVM's java.version.
            onDialog(AboutDialog.class, d -> {
                assertEquals("複式簿記について", d.getShell().getText());
                assertEquals("バージョン: 1.0.0 最終更新日: 2026-12-17", d.getMessage());
                List<String> texts = texts(d.getShell());
                assertTrue(texts.get(0).startsWith("開発者: 開発チーム\n組織: 開発チーム\nEmail: dev@localhost\nUrl: http://localhost/\n"));
                assertTrue(texts.get(1).contains("java.version=" + System.getProperty("java.version")));
                press(d.getShell(), OK);
            });
            menu("ヘルプ", "複式簿記について");
        });
    }

    @Test
    public void exitClosesTheWindow() throws Throwable {
        runApp(() -> {
            menu("ファイル", "終了");
            // After exit the shell is gone, so getShell returns null.
            assertNull(app.getShell());
        });
    }
}
