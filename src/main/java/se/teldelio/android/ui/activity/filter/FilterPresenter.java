/*
 * Implements the filter presenter contract with no behavior: the constructor, start and every
 * event handler have empty bodies, so no event changes state or reaches a view.
 */
package se.teldelio.android.ui.activity.filter;

public class FilterPresenter implements FilterContract.Presenter {
	public FilterPresenter() {
	}

	@Override
	public void start() {

	}

	@Override
	public void onCategorySelected(IDummy category) {
	}

	@Override
	public void onCategoryUnSelected(IDummy category) {
	}

	@Override
	public void onClearButtonClick() {
	}

    @Override
    public void onCloseButtonClick() {
    }

    @Override
    public void onFilterButtonClick() {
    }


}
