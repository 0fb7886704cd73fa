/*
 * Gives every validator subclass a ready logger and declares nothing else.
 */
package jp.pelnono.mint.validator.base;

import jp.pelnono.mint.validator.Validator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * BaseValidator.java
 * 入力チェックの基底クラス
 *
 */
public abstract class BaseValidator implements Validator {

	/**
	 * The logger is named after the runtime subclass.
	 */
	protected Log log = LogFactory.getLog(this.getClass());
}
