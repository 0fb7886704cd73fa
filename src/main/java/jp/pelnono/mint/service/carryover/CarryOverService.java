package jp.pelnono.mint.service.carryover;

import jp.pelnono.mint.bean.bookshelf.Bookshelf;

/**
 * Carries the closing balances of a saved bookshelf into the given bookshelf as its opening entry.
 */
public interface CarryOverService {

    /**
     * 繰越エントリ
     *
     * @param bookshelf
     *            帳簿棚
     * @param carriedOverFile
     *            繰越元の書棚ファイル
     */
    public void importCarriedOver(final Bookshelf bookshelf, final String carriedOverFile) throws Exception;

}
