package se.teldelio.android.ui.activity.filter;

public class FilterPresenter implements FilterContract.Presenter {
	public FilterPresenter() {
	}

	@Override
	public void start() {

	}

	@Override
	public void onCategorySelected(IDummy hmm) {
	}

	@Override
	public void onCategoryUnSelected(IDummy hmm) {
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
