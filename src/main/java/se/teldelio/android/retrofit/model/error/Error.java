/*
 * Common base of the app's request errors. It is not java.lang.Error, which it shadows inside this
 * package.
 */
package se.teldelio.android.retrofit.model.error;

public abstract class Error {
}
