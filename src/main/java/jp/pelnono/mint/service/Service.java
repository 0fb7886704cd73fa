/*
 * Marker interface with no methods, implemented by the base service class.
 */
package jp.pelnono.mint.service;

public interface Service {

}
