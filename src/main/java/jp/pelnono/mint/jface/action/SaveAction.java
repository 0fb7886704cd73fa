/*
 * Saves the window's current bookshelf. When the window already holds a save path, it writes
 * straight to that path with no dialog and no overwrite prompt. Otherwise it acts as save-as: it
 * offers a .book name from the period's start year, asks before overwriting, persists the
 * bookshelf, and stores the path in the window. Because that path is stored, later runs take the
 * direct route. initMenu starts the action disabled, and selectionChanged enables it.
 */
package jp.pelnono.mint.jface.action;

import java.io.File;
import java.util.Properties;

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

public class SaveAction extends BaseAction{

    /**
     * Path picked in the dialog branch; the direct-save branch uses the window's stored path
     * instead.
     */
    private String           saveFilePath;

    public SaveAction(MainApplication window , Properties prop) {
        super(window , prop);
    }

    @Override
    public void run() {
        log.debug("");

        // １回以上保存されていれば、同じファイルパスに保存
        if(window.getSaveFilePath()!=null){
            // Direct save, with no dialog. A failure shows the exception message under the error
            // text, and the stored path is left as it was.
            try {
                ObjectUtil.persist(window.getBookshelf(),window.getSaveFilePath());
                log.debug("bookshelf: "+window.getBookshelf());
                // 保存パスを更新
                window.setSaveFilePath(window.getSaveFilePath());
                log.debug("帳簿保存完了。 saveFilePath:"+window.getSaveFilePath());
            }catch (Throwable e) {
                log.error("",e);
                MessageDialog.openError(window.getShell(), "ファイル保存エラー", "帳簿ファイルを保存できませんでした。" + "\n" + e.getMessage());
            }
            // Returning here keeps the dialog branch for the case where the window has no stored
            // path.
            return;
        }

        // 一度も保存されていなければ、保存ダイアログを表示
        FileDialog dlg = new FileDialog(window.getShell(),SWT.SAVE);

        String[] exts = new String[1];
        exts[0] ="*.book";

        String[] filternames = new String[1];
        filternames[0]="帳簿ファイル(*.book)";

        dlg.setFilterExtensions(exts);
        dlg.setFilterNames(filternames);
        String defaultfilename=null;
        try {
        // Default name from the year of the bookshelf's period start, e.g. a period starting in
        // year Y gives Y年.book. If this throws, nothing is saved.
        String year = DateUtil.getDate(window.getBookshelf().getPeriodStart(),"yyyy");
        defaultfilename=year+"年.book";
        } catch (Throwable ex) {
            log.error("",ex);return;
        }
        dlg.setFileName(defaultfilename);

        dlg.setText("帳簿ファイルを保存");

        // A cancel returns null, so nothing is written.
        saveFilePath = dlg.open();
        if(StringUtils.isEmpty(saveFilePath)){
            log.debug("キャンセルしました。");
            return;
        }
        File file = new File(saveFilePath);
        // An existing file is overwritten only after the user confirms; declining ends the action.
        if( file.exists() ){
            boolean ok = MessageDialog.openQuestion(
                window.getShell(),
                "上書き保存",
                "指定されたファイルはすでに存在しています。上書き保存しますか？");
            if(!ok){
                log.debug("上書き保存をキャンセルしました。");
                return;
            }
        }
        try {
            ObjectUtil.persist(window.getBookshelf(),saveFilePath);
            log.debug("bookshelf: "+window.getBookshelf());
            // 保存パスを更新
            window.setSaveFilePath(saveFilePath);
            log.debug("帳簿保存完了。 saveFilePath:"+saveFilePath);
            window.setStatus(saveFilePath);
        }catch (Throwable e) {
            log.error("",e);
            MessageDialog.openError(window.getShell(), "ファイル保存エラー", "帳簿ファイルを保存できませんでした。" + "\n" + e.getMessage());
        }
    }

    /**
     * メニュー初期化
     *
     */
    @Override
    protected void initMenu() {

        setText(prop.getProperty("presen.main.menu.save"));
        setImageDescriptor(ImageDescriptor
                        .createFromURL(this.getClass()
                                       .getClassLoader()
                                       .getResource(prop.getProperty("presen.main.menu.save.icon"))));
        // Starts disabled until a selection event arrives.
        setEnabled(false);
    }

    /**
     * Enables the action on any selection, whatever the event holds.
     */
    public void selectionChanged(SelectionChangedEvent e) {
        changeEnabled();
    }

    private void changeEnabled(){
        setEnabled(true);
    }
}
