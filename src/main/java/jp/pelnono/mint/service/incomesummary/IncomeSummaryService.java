package jp.pelnono.mint.service.incomesummary;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;

/**
 * Closes net profit into retained earnings on the balance sheet.
 */
public interface IncomeSummaryService {

  /**
   * 純利益を利益剰余金に振替える。
   * @param bookshelf 本棚
   * @throws Exception
   */
  public void transfer(Bookshelf bookshelf) throws Exception;
}
