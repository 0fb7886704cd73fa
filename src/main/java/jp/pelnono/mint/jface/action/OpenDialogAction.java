/*
 * Lets the user pick a .book file in an SWT open dialog, reads it with ObjectUtil.read as a
 * Bookshelf, and installs it on the main window as the current bookshelf and save path. run keeps
 * the chosen path and the loaded object in the two fields. After a successful read it calls
 * updateComponents, which uses those fields to fill the panes, the window title and the status
 * bar, and then window.modifyActionEnabled. A cancel, a failure to build the default name, or a
 * failed read ends run before updateComponents, and a failed read shows an error dialog.
 */
package jp.pelnono.mint.jface.action;

import java.io.FileNotFoundException;
import java.util.Properties;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.action.base.BaseAction;
import jp.pelnono.mint.util.common.DateUtil;
import jp.pelnono.mint.util.common.ObjectUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class OpenDialogAction extends BaseAction{

    /**
     * Path chosen in the last run; updateComponents reads it for the status bar.
     */
    private String           filepath;

    /**
     * Bookshelf loaded in the last successful run; updateComponents takes the title's accounting
     * period from it.
     */
    private Bookshelf        bookshelf ;

    public OpenDialogAction(MainApplication window , Properties prop) {
        super(window , prop);
    }

    @Override
    public void run() {
        log.debug("");
        FileDialog dlg = new FileDialog(window.getShell(),SWT.OPEN);

        String[] exts = new String[1];
        exts[0] ="*.book";

        String[] filternames = new String[1];
        filternames[0]="帳簿ファイル(*.book)";

        dlg.setFilterExtensions(exts);
        dlg.setFilterNames(filternames);
        String defaultfilename=null;
        try {
        // The suggested name is the four-digit year of the current time followed by 年.book.
        String year = DateUtil.getDate(System.currentTimeMillis(),"yyyy");
        defaultfilename=year+"年.book";
        } catch (Throwable ex) {
            // If formatting the year throws, no dialog is shown and the action does nothing.
            log.error("",ex);return;
        }
        dlg.setFileName(defaultfilename);

        dlg.setText("帳簿ファイルを開く");

        // open returns null on cancel, and isEmpty treats null and an empty string alike.
        filepath = dlg.open();
        if(StringUtils.isEmpty(filepath)){
            log.debug("キャンセルしました。");
            return;
        }
        try {
            // A file holding another type fails the cast, and the general Throwable branch reports
            // that.
            bookshelf = (Bookshelf)ObjectUtil.read(filepath);
            log.debug("bookshelf: "+bookshelf);
            // 操作対象のbookshelfを設定
            window.setBookshelf(bookshelf);
            // bookshelfの内容を各画面に読み込み
            window.reloadBookshelf();
            // 保存先パス設定
            window.setSaveFilePath(filepath);
            log.debug("帳簿読込完了。 filepath:"+filepath);
        }catch (FileNotFoundException fnfe) {
            log.error("",fnfe);
            MessageDialog.openError(window.getShell(),
                    "ファイルオープンエラー",
                    "指定されたファイルは存在しませんでした。"+"\n"+filepath);
            return;
        }catch (Throwable e) {
            log.error("",e);
            MessageDialog.openError(window.getShell(),
                    "ファイルオープンエラー",
                    "帳簿ファイルを開けませんでした。"+"\n"+filepath);
            return;
        }

        // Reached only when the read and the window updates above did not throw.
        updateComponents();

        window.modifyActionEnabled();

    }

    @Override
    protected void initMenu() {

        // The menu label and icon path both come from the properties; the icon is looked up as a
        // class-loader resource.
        setText(prop.getProperty("presen.main.menu.open"));
        setImageDescriptor(ImageDescriptor
                        .createFromURL(this.getClass()
                                       .getClassLoader()
                                       .getResource(prop.getProperty("presen.main.menu.open.icon"))));
    }

    /**
     * 読み込んだ帳簿のUIへの反映処理
     *
     */
    private void updateComponents(){
        // The panes read their models from window.getBookshelf(), which run has just set to the
        // same object as the bookshelf field.
        log.debug("");

        // 帳簿選択ペイン
        window.getStmtTree().updateModel(window.getBookshelf());

        // 仕訳帳ペイン
        window.getJnlTxPnl().setModel(window.getBookshelf().getGeneralJournal());

        // 元帳ペイン
        window.getLdgTxPnl().setModel(window.getBookshelf().getGeneralLedger());

        // 貸借対照表ペイン
        window.getBalanceShtPnl().setModel(window.getBookshelf().getBalanceSheet());

        // 損益計算書ペイン
        window.getIncomeStmtPnl().setModel(window.getBookshelf().getIncomeStatement());

        // 文書の概要ペイン
        window.getStatusPnl().setModel(window.getBookshelf().getGeneralJournal());

        // Window Title変更
        window.getShell().setText(
            prop.getProperty("presen.main.title")
            + " ver."
            + prop.getProperty("presen.version")
            + " - 会計期間: "
            + bookshelf.getPeriodStart()
            +"\uff5e"
            +bookshelf.getPeriodEnd());

        // ステータスバー変更
        window.setStatus(filepath);

        // Shows the journal pane once all models are in place.
        window.getJnlTxPnl().setVisible(true);
    }

    /**
     * Any selection event enables the action; the event itself is not examined.
     */
    public void selectionChanged(SelectionChangedEvent e) {
        log.debug("");
        changeEnabled();
    }

    private void changeEnabled(){
        setEnabled(true);
    }
}
