package jp.pelnono.mint.service.base;

import jp.pelnono.mint.service.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serviceの親
 */
public abstract class BaseService implements Service {

    /** ロガー */
    protected Log log = LogFactory.getLog(this.getClass());

}
