/*
 * Totals debit and credit amounts across journal, ledger and financial statement structures, turns
 * such totals into account balances, and resets or checks a Bookshelf. The public calcSum
 * overloads dispatch by runtime type to private ones. Journal totals roll up level by level: a
 * GeneralJournal over its JournalDayTx values, each of those over its JournalTx values, and each
 * of those over its Journal entries. calcBalance consumes a BalanceSum such as these produce.
 * createBookshelf clears every book before setting the period, and isReady reports whether both
 * period strings and all four books are present.
 */
package jp.pelnono.mint.util.account;

import java.math.BigDecimal;

import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.Book;
import jp.pelnono.mint.bean.book.journal.GeneralJournal;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.calc.BalanceSum;
import jp.pelnono.mint.bean.financialstatement.FinancialStatement;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;

import org.apache.commons.lang.StringUtils;

/**
 * AccountUtil.java
 * 会計ユーティリティ
 *
 */
public class AccountUtil {

	/**
	 * 借方/貸方を反転させる
	 * @param j
	 */
	public static void reverseDebCre(Journal j) {
		// Side 1 is treated as debit; any other value, not only 2, becomes 1.
		if (j.getSide() == 1) {
			j.setSide(2);
		} else {
			j.setSide(1);
		}
	}

	/**
	 * 指定した帳票の合計金額情報を集計する
	 * @param book
	 * @return 指定した帳票の合計金額情報
	 */
	public static BalanceSum calcSum(Book book) {
		// The casts pick the private overloads at compile time; a Book of any other type falls
		// through to null, so callers must expect null.
		if (book instanceof GeneralJournal) {
			return calcSum((GeneralJournal) book);
		} else if (book instanceof JournalDayTx) {
			return calcSum((JournalDayTx) book);
		} else if (book instanceof JournalTx) {
			return calcSum((JournalTx) book);
		} else if (book instanceof LedgerTx) {
			return calcSum((LedgerTx) book);
		}
		return null;
	}

	/**
	 * 指定した財務諸表情報の合計金額情報を集計する
	 * @param fs
	 * @return 指定した財務諸表の合計金額情報
	 */
	public static BalanceSum calcSum(FinancialStatement fs) {
		// Same dispatch as for Book: only BalanceSheet and IncomeStatement are summed, and
		// anything else yields null.
		if (fs instanceof BalanceSheet) {
			return calcSum((BalanceSheet) fs);
		} else if (fs instanceof IncomeStatement) {
			return calcSum((IncomeStatement) fs);
		}
		return null;
	}

	/**
	 * 貸借対照表の合計金額を集計する
	 * @param bs
	 * @return 貸借対照表の合計金額
	 */
	private static BalanceSum calcSum(BalanceSheet bs) {
		// Assets sum to the debit side, and liabilities and equity together to the credit side, so
		// a balanced sheet gives equal totals.
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");

		//各勘定科目の合計金額を集計
		for (BigDecimal amt : bs.getAsset().values()) {
			debSum = debSum.add(amt);
		}
		for (BigDecimal amt : bs.getLiability().values()) {
			creSum = creSum.add(amt);
		}
		for (BigDecimal amt : bs.getEquity().values()) {
			creSum = creSum.add(amt);
		}

		return new BalanceSum(debSum, creSum);
	}

	/**
	 * BalanceMap の合計金額を集計する
	 * @param bm
	 * @return 集計金額
	 */
	public static BigDecimal calcSum(BalanceMap bm) {
		BigDecimal sum = new BigDecimal("0");
		for (BigDecimal d : bm.values()) {
			sum = sum.add(d);
		}
		return sum;
	}

	/**
	 * 貸借の合計金額情報から勘定科目の残高を計算する
	 * @param bsum 貸借の合計金額情報
	 * @param objType 勘定科目のタイプ
	 * @return 残高
	 */
	public static BigDecimal calcBalance(BalanceSum bsum, int objType) {
		// Null totals are replaced by zero on the passed object itself, so the caller's BalanceSum
		// is modified.
		if (bsum.getDebSum() == null) {
			bsum.setDebSum(new BigDecimal("0"));
		}
		if (bsum.getCreSum() == null) {
			bsum.setCreSum(new BigDecimal("0"));
		}

		BigDecimal sum = bsum.getDebSum().subtract(bsum.getCreSum());
		// Example: debit 300 and credit 100 give 200 for types 1 and 5, and -200 for every other
		// type.
		if (objType == 1
		||  objType == 5) {
			//残高 = 借方合計 - 貸方合計（タイプ 1, 5）
			return sum;
		} else {
			//残高 = 負数転換(借方合計 - 貸方合計)（その他のタイプ）
			return sum.multiply(new BigDecimal("-1"));
		}
	}

	/**
	 * 仮に決算をした場合の利益の額を計算する
	 * @param revenue 収益
	 * @param expense 費用
	 * @return 利益の額
	 */
	public static BigDecimal calcIncomeSummary(BalanceMap revenue, BalanceMap expense) {
		//収益の合計と費用の合計を計算
		BigDecimal rvnAmt = calcSum(revenue);
		BigDecimal expAmt = calcSum(expense);

		//利益 = 収益の合計 - 費用の合計
		return rvnAmt.subtract(expAmt);
	}

	/**
	 * 損益計算書の合計金額を集計する
	 * @param is
	 * @return 貸借の合計金額情報
	 */
	private static BalanceSum calcSum(IncomeStatement is) {
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");
		// Expenses go to debit and revenue to credit, so creSum minus debSum here equals what
		// calcIncomeSummary returns for the same two maps.
		for (BigDecimal amt : is.getExpense().values()) {
			debSum = debSum.add(amt);
		}
		for (BigDecimal amt : is.getRevenue().values()) {
			creSum = creSum.add(amt);
		}

		return new BalanceSum(debSum, creSum);
	}

	/**
	 * 仕訳トランザクション帳票情報から貸借合計金額情報を集計する
	 * @param jnlTx
	 * @return 貸借の合計金額情報
	 */
	private static BalanceSum calcSum(JournalTx jnlTx) {
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");

		// Same side rule as reverseDebCre: side 1 adds to debit, and every other side value adds
		// to credit.
		for (Journal j : jnlTx) {
			if (j.getSide() == 1) {
				debSum = debSum.add(j.getAmount());
			} else {
				creSum = creSum.add(j.getAmount());
			}
		}
		return new BalanceSum(debSum, creSum);
	}

	/**
	 * 仕訳日計帳票情報から貸借合計金額情報を集計する
	 * @param jnlDayTx
	 * @return 貸借の合計金額情報
	 */
	private static BalanceSum calcSum(JournalDayTx jnlDayTx) {
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");

		// Each transaction's subtotal is added, so an empty day yields zero on both sides.
		for (JournalTx jnlTx : jnlDayTx.values()) {
			//小計金額を算出
			BalanceSum subtotal = calcSum(jnlTx);
			debSum = debSum.add(subtotal.getDebSum());
			creSum = creSum.add(subtotal.getCreSum());
		}
		return new BalanceSum(debSum, creSum);
	}

	/**
	 * 仕訳帳情報から貸借合計金額情報を集計する
	 * @param gjnl
	 * @return 貸借の合計金額情報
	 */
	private static BalanceSum calcSum(GeneralJournal gjnl) {
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");

		// Sums the day totals, which in turn sum transactions, giving the whole journal's debit
		// and credit.
		for (JournalDayTx dayTx : gjnl.values()) {
			//小計金額を算出
			BalanceSum subtotal = calcSum(dayTx);
			debSum = debSum.add(subtotal.getDebSum());
			creSum = creSum.add(subtotal.getCreSum());
		}
		return new BalanceSum(debSum, creSum);
	}

	/**
	 * 元帳トランザクション情報から貸借合計金額を集計する
	 * @param ldgTx
	 * @return 貸借合計金額
	 */
	private static BalanceSum calcSum(LedgerTx ldgTx) {
		BigDecimal debSum = new BigDecimal("0");
		BigDecimal creSum = new BigDecimal("0");

		// Ledger entries follow the journal rule: side 1 is debit, anything else credit.
		for (Ledger l : ldgTx) {
			if (l.getSide() == 1) {
				debSum = debSum.add(l.getAmount());
			} else {
				creSum = creSum.add(l.getAmount());
			}
		}
		return new BalanceSum(debSum, creSum);
	}

	/**
	 * 帳票セットの帳票情報を初期化する
	 * @param bookshelf
	 */
	public static void clearBookshelf(Bookshelf bookshelf) {
		// New empty books replace the old ones instead of emptying them, so references held
		// elsewhere keep the old data.
		bookshelf.setPeriodStart(null);
		bookshelf.setPeriodEnd(null);
		bookshelf.setGeneralJournal(new GeneralJournal());
		bookshelf.setGeneralLedger(new GeneralLedger());
		bookshelf.setBalanceSheet(new BalanceSheet());
		bookshelf.setIncomeStatement(new IncomeStatement());
	}

	/**
	 * 指定した期間で帳票セットを初期化する
	 * @param bookshelf 帳票セット
	 * @param periodStart 開始日付
	 * @param periodEnd 終了日付
	 */
	public static void createBookshelf(Bookshelf bookshelf, String periodStart, String periodEnd) {
		//帳票セットを初期化
		clearBookshelf(bookshelf);

		//対象期間を設定
		bookshelf.setPeriodStart(periodStart);
		bookshelf.setPeriodEnd(periodEnd);
	}

	/**
	 * 帳票セットの準備ができているかどうかを判定する
	 * @param bookshelf
	 * @return 帳票セットの準備ができているかどうか
	 */
	public static boolean isReady(Bookshelf bookshelf) {
		// Returns false at the first missing piece; an empty period string counts as missing just
		// like null.
		if (bookshelf == null) {
			return false;
		}
		if (StringUtils.isEmpty(bookshelf.getPeriodStart())) {
			return false;
		}
		if (StringUtils.isEmpty(bookshelf.getPeriodEnd())) {
			return false;
		}
		if (bookshelf.getGeneralJournal() == null) {
			return false;
		}
		if (bookshelf.getGeneralLedger() == null) {
			return false;
		}
		if (bookshelf.getBalanceSheet() == null) {
			return false;
		}
		if (bookshelf.getIncomeStatement() == null) {
			return false;
		}
		return true;
	}
}
