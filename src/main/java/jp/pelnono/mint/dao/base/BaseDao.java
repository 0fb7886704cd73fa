/*
 * Abstract base that gives each subclass a commons-logging Log named after its runtime class.
 */
package jp.pelnono.mint.dao.base;

import jp.pelnono.mint.dao.Dao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseDao implements Dao {

    protected Log log = LogFactory.getLog(this.getClass());
}
