/*
 * Shows ledger lines in the same six-column layout as the journal panel, which the constructor
 * builds once through init. setModel accepts only a LedgerTx, whose toArray output becomes the
 * viewer's input through ArrayContentProvider. The inner label provider turns each row into cell
 * text per column, choosing debit or credit by the line's side. The COL_IDX constants link the
 * creation order of the columns, their widths and the label switch, so these must stay in the same
 * order.
 */
package jp.pelnono.mint.jface.component;

import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.jface.MainApplication;
import jp.pelnono.mint.jface.component.base.BaseComponent;
import jp.pelnono.mint.util.common.DecimalUtil;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LedgerTxPanel extends BaseComponent {

    /**
     * Last value given to setModel; getModel returns it even when it was neither null nor a
     * LedgerTx.
     */
    private Object model;

    private TableViewer tblV;
    private Table tbl;

    private static final String[] COL_PROPERTIES = { "date", "no", "name",
            "debit", "credit", "note" };

    /**
     * Column positions shared by the width setup in init and the switch in the label provider;
     * they match the order in which init creates the columns.
     */
    private static final int COL_IDX_DATE = 0;
    private static final int COL_IDX_NO = 1;
    private static final int COL_IDX_NAME = 2;
    private static final int COL_IDX_DEBIT = 3;
    private static final int COL_IDX_CREDIT = 4;
    private static final int COL_IDX_NOTE = 5;

    private static final int COL_WIDTH_DATE = 80;
    private static final int COL_WIDTH_NO = 30;
    private static final int COL_WIDTH_NAME = 140;
    private static final int COL_WIDTH_DEBIT = 80;
    private static final int COL_WIDTH_CREDIT = 80;
    private static final int COL_WIDTH_NOTE = 200;

    public LedgerTxPanel(MainApplication window, Composite parent, int style) {
        super(window, parent, style);
        init();
    }

    private void init() {
        setLayout(new FillLayout());

        // VIRTUAL lets SWT create items lazily, so getColumnText runs only for rows that are
        // shown.
        tblV = new TableViewer(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
        tbl = tblV.getTable();
        tbl.setLinesVisible(true);
        tbl.setHeaderVisible(true);

        TableColumn col = new TableColumn(tbl, SWT.NULL);
        col.setText("日付");
        col = new TableColumn(tbl, SWT.NULL);
        col.setText("No.");
        col = new TableColumn(tbl, SWT.NULL);
        col.setText("勘定科目");
        col = new TableColumn(tbl, SWT.RIGHT);
        col.setText("借方");
        col = new TableColumn(tbl, SWT.RIGHT);
        col.setText("貸方");
        col = new TableColumn(tbl, SWT.LEFT);
        col.setText("備考");

        tblV.setColumnProperties(COL_PROPERTIES);
        tblV.setContentProvider(new ArrayContentProvider());
        tblV.setLabelProvider(new ContentLabelProvider());
        tblV.setInput(null);

        // getColumns keeps creation order, which is why the COL_IDX constants can index it.
        TableColumn[] cols = tbl.getColumns();
        cols[COL_IDX_DATE].setWidth(COL_WIDTH_DATE);
        cols[COL_IDX_NO].setWidth(COL_WIDTH_NO);
        cols[COL_IDX_NAME].setWidth(COL_WIDTH_NAME);
        cols[COL_IDX_DEBIT].setWidth(COL_WIDTH_DEBIT);
        cols[COL_IDX_CREDIT].setWidth(COL_WIDTH_CREDIT);
        cols[COL_IDX_NOTE].setWidth(COL_WIDTH_NOTE);
    }

    public void setModel(Object model) {
        log.debug("o: " + model);
        this.model = model;
        // Null empties the viewer and clears its items, and the LedgerTx test below is false for
        // null; a model of any other type is stored but keeps the old rows showing.
        if (model == null) {
            tblV.setInput(null);
            tbl.clearAll();
        }
        if (model instanceof LedgerTx) {
            LedgerTx ldgTx = (LedgerTx)model;
            tblV.setInput(ldgTx.toArray());
        }
    }

    public Object getModel() {
        return this.model;
    }

    class ContentLabelProvider extends LabelProvider implements ITableLabelProvider {
        @Override
        public Image getColumnImage(Object o, int colIdx) {
            log.debug("");
            return null;
        }

        @Override
        public String getColumnText(Object o, int colIdx) {
            log.debug("colIdx: " + colIdx + ", o: " + o);
            // The cast requires every element of the input array to be a Ledger; the date, number,
            // name, side, amount and note are all read directly from it.
            Ledger ldg = (Ledger)o;
            switch(colIdx) {
            case COL_IDX_DATE:   return ldg.getYmdDate();
            case COL_IDX_NO:     return ldg.getNo().toString();
            case COL_IDX_NAME:   return ldg.getName();
            // A line with side 1 fills only this cell and one with side 2 only the credit cell.
            // For example, a side 2 line breaks out of this case and returns null here, and a side
            // of any other value leaves both cells null.
            case COL_IDX_DEBIT:
                // side 1: debit
                if (ldg.getSide() == 1) {
                    return DecimalUtil.format(ldg.getAmount());
                }
                break;
            case COL_IDX_CREDIT:
                // side 2: credit
                if (ldg.getSide() == 2) {
                    return DecimalUtil.format(ldg.getAmount());
                }
                break;
            case COL_IDX_NOTE:   return ldg.getNote();
            }
            return null;
        }
    }
}
