/*
 * Declares lookups over the account master: init loads it, after which accounts are found by name,
 * optionally within one type, or listed by name substring, by type or in full.
 */
package jp.pelnono.mint.service.dictionary;

import java.util.List;

import jp.pelnono.mint.bean.account.Account;

public interface AccountDictionaryService {

  public void init() throws Exception;

  public Account find(String accName) throws Exception;

  public Account find(String accName, int accType) throws Exception;

  public List<Account> findList(String searchKey) throws Exception;

  public List<Account> findList(String searchKey, int accType) throws Exception;

  
  public List<Account> findList(int accType) throws Exception;

  public List<Account> findAll() throws Exception;
}
