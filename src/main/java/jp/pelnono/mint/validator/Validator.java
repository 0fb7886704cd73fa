package jp.pelnono.mint.validator;

/**
 * Validator.java
 * 入力チェックインターフェース
 * 
 */
public interface Validator {
}
