/*
 * Shows journal entries in a six-column table (date, number, account, debit, credit, note) that
 * the constructor builds once through init. setModel accepts a single JournalTx, a JournalDayTx or
 * a GeneralJournal and flattens each into an array of Journal rows, which ArrayContentProvider
 * hands to the viewer. The inner label provider then renders each row column by column, placing
 * the amount under debit or credit according to the entry's side. The column index constants tie
 * the order in which columns are created, their widths and the label switch together, so all three
 * must change in step.
 */
package jp.pelnono.mint.jface.component;

import java.util.ArrayList;
import java.util.List;

import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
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

public class JournalTxPanel extends BaseComponent {

    /**
     * Last value passed to setModel; getModel returns it even when its type was not one the table
     * can show.
     */
    private Object model;

    private TableViewer tblV;
    private Table tbl;

    /**
     * Property names in the same order as the columns created in init, so index i here names
     * column i.
     */
    private static final String[] COL_PROPERTIES = { "date", "no", "name",
            "debit", "credit", "note" };

    /**
     * Column positions used both to size the columns in init and to pick a cell's text in the
     * label provider; they must follow the order in which init creates the columns.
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

    public JournalTxPanel(MainApplication window, Composite parent, int style) {
        super(window, parent, style);
        init();
    }

    private void init() {
        setLayout(new FillLayout());

        // VIRTUAL makes SWT create table items lazily, so the label provider is asked for text
        // only as rows come into view.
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
        col = new TableColumn(tbl, SWT.NULL);
        col.setText("備考");

        tblV.setColumnProperties(COL_PROPERTIES);
        tblV.setContentProvider(new ArrayContentProvider());
        tblV.setLabelProvider(new ContentLabelProvider());
        tblV.setInput(null);

        // getColumns returns the columns in creation order, so the COL_IDX constants index this
        // array directly.
        TableColumn[] cols = tbl.getColumns();
        cols[COL_IDX_DATE].setWidth(COL_WIDTH_DATE);
        cols[COL_IDX_NO].setWidth(COL_WIDTH_NO);
        cols[COL_IDX_NAME].setWidth(COL_WIDTH_NAME);
        cols[COL_IDX_DEBIT].setWidth(COL_WIDTH_DEBIT);
        cols[COL_IDX_CREDIT].setWidth(COL_WIDTH_CREDIT);
        cols[COL_IDX_NOTE].setWidth(COL_WIDTH_NOTE);
    }

    public void setModel(Object model) {
        this.model = model;
        // A null model empties the viewer and clears its items; every instanceof test below is
        // false for null, so nothing else runs.
        if (model == null) {
            tblV.setInput(null);
            tbl.clearAll();

        }
        // Each accepted type ends up as a flat array of Journal rows; a model of any other type is
        // stored but leaves the previous rows on screen.
        if (model instanceof JournalTx) {
            JournalTx jnlTx = (JournalTx)model;
            tblV.setInput(jnlTx.toArray());

        } else if (model instanceof JournalDayTx) {
            JournalDayTx jnlDayTx = (JournalDayTx)model;
            tblV.setInput(toJournalArray(jnlDayTx));

        } else if (model instanceof GeneralJournal) {
            GeneralJournal gjnl = (GeneralJournal)model;
            tblV.setInput(toJournalArray(gjnl));
        }
    }

    public Object getModel() {
        return this.model;
    }

    /**
     * Flattens one day by walking its transactions and then each transaction's entries, keeping
     * the iteration order of values() and of each transaction.
     */
    private Object[] toJournalArray(final JournalDayTx jnlDayTx) {
        List<Journal> jnlList = new ArrayList<Journal>();
        for(JournalTx jnlTx : jnlDayTx.values()) {
            for(Journal j : jnlTx) {
                jnlList.add(j);
            }
        }
        return jnlList.toArray();
    }

    /**
     * Applies the same flattening one level higher: every day, then every transaction in it, then
     * every entry. For example, two days with one two-entry transaction each give four rows.
     */
    private Object[] toJournalArray(final GeneralJournal gjnl) {
        List<Journal> jnlList = new ArrayList<Journal>();
        for(JournalDayTx jnlDayTx : gjnl.values()) {
            for(JournalTx jnlTx : jnlDayTx.values()) {
                for(Journal j : jnlTx) {
                    jnlList.add(j);
                }
            }
        }
        return jnlList.toArray();
    }


    class ContentLabelProvider extends LabelProvider implements ITableLabelProvider {
        @Override
        public Image getColumnImage(Object o, int colIdx) {
            return null;
        }

        @Override
        public String getColumnText(Object o, int colIdx) {

            // Rows that are not Journal get null for every column.
            if (o instanceof Journal) {

                Journal jnl = (Journal)o;

                return getColumnTextOfJournal(jnl, colIdx);
            }
            return null;
        }

        private String getColumnTextOfJournal(final Journal jnl, final int colIdx) {
            switch(colIdx) {
            // The date is read two parent levels up from the entry and the number one level up, so
            // each entry must be linked to its transaction and that transaction to its day.
            case COL_IDX_DATE:   return jnl.getParent().getParent().getYmdDate();
            case COL_IDX_NO:     return jnl.getParent().getNo().toString();
            case COL_IDX_NAME:   return jnl.getName();
            // Debit and credit share one amount: an entry with side 1 fills only this cell, one
            // with side 2 only the credit cell, and the other cell breaks out to the null return;
            // any other side value leaves both empty.
            case COL_IDX_DEBIT:
                // side 1: debit
                if (jnl.getSide() == 1) {
                    return DecimalUtil.format(jnl.getAmount());
                }
                break;
            case COL_IDX_CREDIT:
                // side 2: credit
                if (jnl.getSide() == 2) {
                    return DecimalUtil.format(jnl.getAmount());
                }
                break;
            case COL_IDX_NOTE:   return jnl.getNote();
            }
            return null;
        }

    }

}
