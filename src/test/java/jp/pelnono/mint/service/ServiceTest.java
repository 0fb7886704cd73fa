/*
 * Drives the services from the Spring XML context against a bookshelf set up for 2026. Entries go
 * through the journal and are then posted to the ledger, after which the balance sheet and income
 * statement are built, profit is transferred into retained earnings, and empty accounts are
 * dropped. Other tests check that accounts missing from the dictionary fail with their name in the
 * message, and how dictionary lookups behave.
 */
package jp.pelnono.mint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.bean.account.BalanceMap;
import jp.pelnono.mint.bean.book.journal.Journal;
import jp.pelnono.mint.bean.book.journal.JournalDayTx;
import jp.pelnono.mint.bean.book.journal.JournalTx;
import jp.pelnono.mint.bean.book.ledger.Ledger;
import jp.pelnono.mint.bean.book.ledger.LedgerTx;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.balancesheet.BalanceSheet;
import jp.pelnono.mint.service.balancesheet.BalanceSheetService;
import jp.pelnono.mint.service.carryover.CarryOverService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;
import jp.pelnono.mint.service.incomestatement.IncomeStatementService;
import jp.pelnono.mint.service.incomesummary.IncomeSummaryService;
import jp.pelnono.mint.service.journal.JournalService;
import jp.pelnono.mint.service.ledger.LedgerService;
import jp.pelnono.mint.util.account.AccountUtil;
import jp.pelnono.mint.util.common.ObjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 転記・財務諸表・利益振替・勘定科目辞書(アプリケーションのコンテキストで結合したもの)
 */
public class ServiceTest {

    /**
     * Static, so the context is built once and shared by every test in the class.
     */
    private static final ApplicationContext CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");

    private final JournalService journalService = (JournalService) CONTEXT.getBean("journalService");
    private final LedgerService ledgerService = (LedgerService) CONTEXT.getBean("ledgerService");
    private final BalanceSheetService bsService = (BalanceSheetService) CONTEXT.getBean("balanceSheetService");
    private final IncomeStatementService isService = (IncomeStatementService) CONTEXT.getBean("incomeStatementService");
    private final IncomeSummaryService summaryService = (IncomeSummaryService) CONTEXT.getBean("incomeSummaryService");
    private final CarryOverService carryOver = (CarryOverService) CONTEXT.getBean("carryOverService");
    private final AccountDictionaryService dictionary =
        (AccountDictionaryService) CONTEXT.getBean("accountDictionaryService");

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with its own empty
     * bookshelf.
     */
    private final Bookshelf b = new Bookshelf();

    @Before
    public void setUp() {
        AccountUtil.createBookshelf(b, "20260101", "20261231");
    }

    /** rows は 勘定科目, 借方(1)/貸方(2), 金額 の繰り返し */
    private void post(String ymd, Object... rows) throws Exception {
        // The number comes from getNewNo for that date, and the transaction is recorded in the
        // journal before it is posted to the ledger. Rows are triples, so post(date, "現金", 1,
        // "1000", "売上", 2, "1000") builds a debit line and a credit line.
        JournalTx tx = new JournalTx(new JournalDayTx(b.getGeneralJournal(), ymd), journalService.getNewNo(b, ymd));
        for (int i = 0; i < rows.length; i += 3) {
            tx.add(new Journal(tx, (String) rows[i], (Integer) rows[i + 1], new BigDecimal((String) rows[i + 2]), null));
        }
        journalService.entry(b, tx);
        ledgerService.post(b, tx);
    }

    private String lines(String accName) throws Exception {
        List<String> list = new ArrayList<String>();
        for (Ledger l : ledgerService.getLedgerTx(b, accName)) {
            // Each line reads date, counter-account, this account's side, amount: a cash debit
            // paired with a sales credit shows as "売上 1" in the cash ledger and "現金 2" in the
            // sales ledger.
            list.add(l.getYmdDate() + " " + l.getName() + " " + l.getSide() + " " + l.getAmount());
        }
        return list.toString();
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void postOneToOneOneToManyAndManyToOne() throws Exception {
        // The 0110 entry is posted before the 0105 one to check that ledger lines come out in date
        // order.
        post("20260110", "現金", 1, "1000", "売上", 2, "1000");
        post("20260105", "現金", 1, "1000", "売上", 2, "600", "雑収入", 2, "400");
        post("20260120", "仕入", 1, "700", "消耗品費", 1, "300", "現金", 2, "1000");

        // The many-to-one 0120 entry splits the 1000 cash credit per debit account, giving 700 and
        // 300 lines instead of a single 1000.
        assertEquals("[20260105 売上 1 600, 20260105 雑収入 1 400, 20260110 売上 1 1000,"
            + " 20260120 仕入 2 700, 20260120 消耗品費 2 300]", lines("現金"));
        assertEquals("[20260105 現金 2 600, 20260110 現金 2 1000]", lines("売上"));
        assertEquals("[20260120 現金 1 300]", lines("消耗品費"));
    }

    @Test
    public void statementsSplitByTypeTransferProfitAndDropZeroAccounts() throws Exception {
        // Cash ends at 1000 + 1000 − 300 + 200 − 500 + 500 = 1900 and the ordinary deposit at 500
        // − 500 = 0; profit is 1000 − 300 = 700.
        post("20260101", "現金", 1, "1000", "資本金", 2, "1000");
        post("20260105", "現金", 1, "1000", "売上", 2, "1000");
        post("20260106", "消耗品費", 1, "300", "現金", 2, "300");
        post("20260107", "現金", 1, "200", "借入金", 2, "200");
        post("20260108", "普通預金", 1, "500", "現金", 2, "500");
        post("20260109", "現金", 1, "500", "普通預金", 2, "500");

        bsService.updateBalanceSheet(b, b.getGeneralLedger());
        isService.updateIncomeStatement(b, b.getGeneralLedger());
        // Moves the net profit into retained earnings, which is why 資本金 1000 plus 利益剰余金 700 plus
        // 借入金 200 matches assets of 1900.
        summaryService.transfer(b);
        BalanceMap asset = b.getBalanceSheet().getAsset();
        assertAmount("1900", asset.get("現金"));
        assertAmount("0", asset.get("普通預金"));
        assertAmount("200", b.getBalanceSheet().getLiability().get("借入金"));
        assertAmount("1000", b.getBalanceSheet().getEquity().get("資本金"));
        assertAmount("700", b.getBalanceSheet().getEquity().get("利益剰余金"));
        assertTrue(AccountUtil.calcSum(b.getBalanceSheet()).isBalanced());
        // Only accounts with postings appear, so revenue and expense hold a single key each.
        assertEquals("[売上]", b.getIncomeStatement().getRevenue().keySet().toString());
        assertEquals("[消耗品費]", b.getIncomeStatement().getExpense().keySet().toString());
        assertAmount("700", b.getIncomeStatement().getProfit().get("純利益"));

        // asset still refers to the same map, so the zero deposit must be removed in place for
        // this assertion to hold.
        bsService.deleteEmptyAccount(b);
        assertEquals("[現金]", asset.keySet().toString());

        // 前期繰越利益は今期の純利益に加えて利益剰余金とする
        b.setBroughtFwdPft(new BigDecimal("250"));
        // Gives 250 + 700 = 950 rather than adding 700 a second time, so transfer recomputes
        // instead of accumulating.
        summaryService.transfer(b);
        assertAmount("950", b.getBalanceSheet().getEquity().get("利益剰余金"));
    }

    @Test
    public void accountsMissingFromTheDictionaryFailByName() throws Exception {
        // 科目マスタから外された勘定が残る帳簿
        LedgerTx old = new LedgerTx(b.getGeneralLedger(), "旧科目");
        // Ledger arguments are number, date, counter-account, side, amount; the owning account
        // name is not in the dictionary.
        old.add(new Ledger(old, 0L, "20260105", "現金", 1, new BigDecimal("100"), null));
        b.getGeneralLedger().put("旧科目", old);
        IllegalStateException e = assertThrows(IllegalStateException.class,
            () -> bsService.updateBalanceSheet(b, b.getGeneralLedger()));
        assertTrue(e.getMessage().endsWith(":旧科目"));

        // Builds a closed period whose equity holds an account unknown to the dictionary, then
        // persists it to a temporary file that import reads.
        BalanceMap asset = new BalanceMap();
        asset.put("現金", new BigDecimal("100"));
        BalanceMap equity = new BalanceMap();
        equity.put("旧資本", new BigDecimal("100"));
        Bookshelf closed = new Bookshelf();
        closed.setBalanceSheet(new BalanceSheet(asset, new BalanceMap(), equity));
        File file = File.createTempFile("closed", ".決算.book");
        file.deleteOnExit();
        ObjectUtil.persist(closed, file.getPath());
        Bookshelf next = new Bookshelf();
        AccountUtil.createBookshelf(next, "20270101", "20271231");
        // Importing the carry-over into the next year's book must fail and name that equity
        // account.
        e = assertThrows(IllegalStateException.class, () -> carryOver.importCarriedOver(next, file.getPath()));
        assertTrue(e.getMessage().endsWith(":旧資本"));
    }

    @Test
    public void dictionaryFindsByNameTypeAndPart() throws Exception {
        // Per these assertions, type 1 with side 1 for cash, side 2 for the borrowing account, and
        // type 10 for net profit.
        Account cash = dictionary.find("現金");
        assertEquals(1, cash.getType());
        assertEquals(1, cash.getSide());
        assertEquals(2, dictionary.find("借入金").getSide());
        assertEquals(1, dictionary.find("消耗品費").getSide());
        assertEquals(10, dictionary.find("純利益").getType());
        assertNull(dictionary.find("無い科目"));
        // With a type argument, a name is found only when the type matches as well; 純利益 with type
        // 10 is expected to be null anyway.
        assertEquals("売上", dictionary.find("売上", 4).getName());
        assertNull(dictionary.find("売上", 1));
        assertNull(dictionary.find("純利益", 10));

        // findList with a string matches part of the name, so "売" returns both accounts that
        // contain it.
        assertEquals("[売掛金, 売上]", names(dictionary.findList("売")));
        assertEquals("[売上]", names(dictionary.findList("売", 4)));
        assertEquals("[資本金, 利益剰余金]", names(dictionary.findList(3)));
        assertEquals(17, dictionary.findAll().size());
        // With no matches, the name-and-type form returns an empty list while the type-only form
        // returns null.
        assertTrue(dictionary.findList("", 9).isEmpty());
        assertNull(dictionary.findList(9));
    }

    private static String names(List<Account> list) {
        List<String> names = new ArrayList<String>();
        for (Account a : list) {
            names.add(a.getName());
        }
        return names.toString();
    }
}
