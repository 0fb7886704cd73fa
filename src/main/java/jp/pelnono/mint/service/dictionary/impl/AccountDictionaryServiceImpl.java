/*
 * Keeps an in-memory account master read from application properties and answers name and type
 * lookups against it. init must run after setApplicationProperty and before any lookup. It builds
 * five per-type lists for types 1 to 5, a combined list in load order, and a separate net-profit
 * account of type 10 that sits in no list. Exact-name lookups return the first matching account.
 * Searches use literal substring matching through match. The per-type methods pick their list with
 * the same 1-to-5 chain and give null or an empty result for any other type.
 */
package jp.pelnono.mint.service.dictionary.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelnono.mint.bean.account.Account;
import jp.pelnono.mint.service.base.BaseService;
import jp.pelnono.mint.service.dictionary.AccountDictionaryService;

/**
 * 勘定科目辞書サービス実装クラス。
 * @see jp.pelnono.mint.service.dictionary.AccountDictionaryService
 *
 */
public class AccountDictionaryServiceImpl extends BaseService implements
    AccountDictionaryService {

  /**
   * アプリケーションプロパティ。
   */
  private Properties applicationProperty;

  /**
   * 科目マスタの全科目リスト。
   */
  private List<Account> allList;

  /**
   * 科目マスタの資産リスト。
   */
  private List<Account> assetList;

  /**
   * 科目マスタの負債リスト。
   */
  private List<Account> liabilityList;

  /**
   * 科目マスタの資本リスト。
   */
  private List<Account> equityList;

  /**
   * 科目マスタの収益リスト。
   */
  private List<Account> revenueList;

  /**
   * 科目マスタの費用リスト。
   */
  private List<Account> expenseList;

  /**
   * 純利益。
   */
  private Account pft;

  /**
   * {@inheritDoc}
   */
  public void init() throws Exception {
    log.debug("");

    // The lists are recreated before loading, so calling init again rebuilds the master instead of
    // appending duplicates to the old lists.
    createInstance();
    loadDictionaryData(assetList, "masterdata.asset.", 1);
    loadDictionaryData(liabilityList, "masterdata.liability.", 2);
    loadDictionaryData(equityList, "masterdata.equity.", 3);
    loadDictionaryData(revenueList, "masterdata.revenue.", 4);
    loadDictionaryData(expenseList, "masterdata.expense.", 5);
    // The net-profit account is kept outside every list, so only find(String) can return it;
    // findAll, findList and find(name, type) never include it.
    pft = new Account("純利益", 10);
  }

  /**
   * 科目マスタの各科目のリストを初期化する。
   * @param list 対象リスト
   * @param propertyKey アプリケーションプロパティキー
   * @param accountType 勘定科目種別
   */
  private void loadDictionaryData(List<Account> list, String propertyKey, int accountType) {
    log.debug("");

    // Each block is read as prefix + "count", then prefix + 1 through prefix + count. For example,
    // masterdata.asset.count=2 with masterdata.asset.1 and masterdata.asset.2 yields two type-1
    // accounts. A missing or non-numeric count makes parseInt throw NumberFormatException and
    // aborts init.
    int count = Integer.parseInt(applicationProperty.getProperty(propertyKey + "count"));

    for (int i = 1; i <= count; i++) {
      String accName = applicationProperty.getProperty(propertyKey + i);
      Account acc = new Account(accName, accountType);
      // リストに勘定科目を格納
      list.add(acc);
      // The same Account object goes into its type list and into allList, so allList holds assets,
      // then liabilities, equity, revenue and expenses, each in property order.
      allList.add(acc);
    }
  }

  /**
   * 科目マスタの各科目のリストを生成する。
   */
  private void createInstance() {
    log.debug("");
    assetList = new ArrayList<Account>();
    liabilityList = new ArrayList<Account>();
    equityList = new ArrayList<Account>();
    revenueList = new ArrayList<Account>();
    expenseList = new ArrayList<Account>();
    allList  = new ArrayList<Account>();
  }

  /**
   * {@inheritDoc}
   */
  public Account find(String accName) throws Exception {
    log.debug("");

    // Checked before the scan because the net-profit account is not in allList.
    if (accName.equals("純利益")) {
      return pft;
    }

    // Linear scan in load order, so if a name is loaded under two types, the earlier type (asset
    // before liability and so on) wins.
    for (Account acc : allList) {
      if (acc.getName().equals(accName)) {
        return acc;
      }
    }

    return null;
  }

  /**
   * {@inheritDoc}
   */
  public Account find(String accName, int accountType) throws Exception {
    log.debug("");

    // 資産科目の場合
    if (accountType == 1) {
      for (Account acc : assetList) {
        if (acc.getName().equals(accName)) {
          return acc;
        }
      }
    }

    // 負債科目の場合
    else if (accountType == 2) {
      for (Account acc : liabilityList) {
        if (acc.getName().equals(accName)) {
          return acc;
        }
      }
    }

    // 資本科目の場合
    else if (accountType == 3) {
      for (Account acc : equityList) {
        if (acc.getName().equals(accName)) {
          return acc;
        }
      }
    }

    // 収益科目の場合
    else if (accountType == 4) {
      for (Account acc : revenueList) {
        if (acc.getName().equals(accName)) {
          return acc;
        }
      }
    }

    // 費用科目の場合
    else if (accountType == 5) {
      for (Account acc : expenseList) {
        if (acc.getName().equals(accName)) {
          return acc;
        }
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public List<Account> findAll() throws Exception {
    log.debug("");
    // Returns the list field built by init itself rather than a new list.
    return allList;
  }

  /**
   * {@inheritDoc}
   */
  public List<Account> findList(String searchKey) throws Exception {
    log.debug("");

    // A fresh result list is built on each call, in allList order, and is empty when nothing
    // matches.
    List<Account> accList = new ArrayList<Account>();

    for (Account acc : allList) {
      if (match(searchKey, acc.getName())) {
        accList.add(acc);
      }
    }

    return accList;
  }


  /**
   * {@inheritDoc}
   */
  public List<Account> findList(String searchKey, int accountType) throws Exception {
    log.debug("");

    List<Account> accList = new ArrayList<Account>();

    // 資産科目の場合
    if (accountType == 1) {
      for (Account acc : assetList) {
        if (match(searchKey, acc.getName())) {
          accList.add(acc);
        }
      }
      return accList;
    }

    // 負債科目の場合
    else if (accountType == 2) {
      for (Account acc : liabilityList) {
        if (match(searchKey, acc.getName())) {
          accList.add(acc);
        }
      }
      return accList;
    }

    // 資本科目の場合
    else if (accountType == 3) {
      for (Account acc : equityList) {
        if (match(searchKey, acc.getName())) {
          accList.add(acc);
        }
      }
      return accList;
    }

    // 収益科目の場合
    else if (accountType == 4) {
      for (Account acc : revenueList) {
        if (match(searchKey, acc.getName())) {
          accList.add(acc);
        }
      }
      return accList;
    }

    // 費用科目の場合
    else if (accountType == 5) {
      for (Account acc : expenseList) {
        if (match(searchKey, acc.getName())) {
          accList.add(acc);
        }
      }
      return accList;
    }

    // Reached only for a type outside 1 to 5, which returns the still-empty list rather than null.
    return accList;
  }

  /**
   * 部分一致の検索を行う。
   * @param searchKey 検索キー
   * @param targetStr 検索対象文字列
   * @return true:検索キー一致
   */
  private boolean match(String searchKey, String targetStr) {
    // The key is taken literally. For example, "現金" matches "現金預金", an empty key matches every
    // name, and characters such as "." or "(" match only themselves.
    Pattern pattern = Pattern.compile(".*" + Pattern.quote(searchKey) + ".*");
    Matcher matcher = pattern.matcher(targetStr);
    return matcher.matches();
  }

  /**
   * {@inheritDoc}
   */
  public List<Account> findList(int accountType) throws Exception {
    // Returns the stored per-type list itself, not a filtered copy; any type outside 1 to 5 yields
    // null, unlike the search overload, which yields an empty list.
    log.debug("");

    // 資産科目の場合
    if (accountType == 1) {
      return assetList;
    }

    // 負債科目の場合
    else if (accountType == 2) {
      return liabilityList;
    }

    // 資本科目の場合
    else if (accountType == 3) {
      return equityList;
    }

    // 収益科目の場合
    else if (accountType == 4) {
      return revenueList;
    }

    // 費用科目の場合
    else if (accountType == 5) {
      return expenseList;
    }
    return null;
  }

  public Properties getApplicationProperty() {
    return applicationProperty;
  }

  public void setApplicationProperty(Properties applicationProperty) {
    this.applicationProperty = applicationProperty;
  }
}
