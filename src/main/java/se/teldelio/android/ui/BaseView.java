package se.teldelio.android.ui;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
