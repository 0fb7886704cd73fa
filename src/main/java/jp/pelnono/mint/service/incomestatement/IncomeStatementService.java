package jp.pelnono.mint.service.incomestatement;

import jp.pelnono.mint.bean.book.ledger.GeneralLedger;
import jp.pelnono.mint.bean.bookshelf.Bookshelf;
import jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement;

/**
 * 損益計算書サービス。 損益計算書に関するビジネスロジックを扱う。
 * 
 * @see jp.pelnono.mint.bean.financialstatement.incomestatement.IncomeStatement
 * 
 */
public interface IncomeStatementService {

  /**
   * 損益計算書を生成する。
   * 
   * @param gldg 総勘定元帳
   * @return 損益計算書インスタンス
   * @throws Exception
   */
  public IncomeStatement createIncomeStatement(GeneralLedger gldg)
      throws Exception;

  /**
   * 損益計算書を更新する。
   * 
   * @param bookshelf
   * @param gldg
   * @throws Exception
   */
  public void updateIncomeStatement(Bookshelf bookshelf, GeneralLedger gldg)
      throws Exception;

  /**
   * 金額0円の科目を削除する。
   * 
   * @param bookshelf
   * @throws Exception
   */
  public void deleteEmptyAccount(Bookshelf bookshelf) throws Exception;
}
