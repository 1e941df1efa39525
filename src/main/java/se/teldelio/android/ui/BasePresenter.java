/*
 * Presenters implement one method, start(), with no arguments or result.
 */
package se.teldelio.android.ui;

public interface BasePresenter {

    void start();
}
