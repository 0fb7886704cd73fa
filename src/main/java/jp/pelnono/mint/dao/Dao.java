/*
 * Empty marker interface that BaseDao implements.
 */
package jp.pelnono.mint.dao;

public interface Dao {

}
