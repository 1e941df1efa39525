/*
 * Shows a given user's profile by hosting a MeFragment and creating a UserProfilePresenter, which
 * loads the user remotely and calls back into showUser. The user id arrives as an intent extra
 * built by makeIntent.
 */
package se.teldelio.android.ui.activity.userprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.fragment.me.MeFragment;
import se.teldelio.android.util.ActivityUtils;

public class UserProfileActivity extends BaseActivity implements UserProfileContract.View {

    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private UserProfileContract.Presenter presenter;
    private MeFragment meFragment;

    public static Intent makeIntent(Context context, int userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        // Falls back to -1 when the intent carries no user id.
        int userId = getIntent().getIntExtra(EXTRA_USER_ID, -1);

        meFragment = MeFragment.newInstance(false);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                meFragment, R.id.fragmentContainer);

        // The presenter's constructor calls setPresenter, which assigns the field used on the next
        // line.
        new UserProfilePresenter(userId,
                Injection.provideTeldelioRepository(GlobalState.getContext()), this);
        presenter.start();
    }

    @Override
    public void setPresenter(UserProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUser(TeldelioRepository nkr, BoxMe.Me user) {
        // Passes null as the fragment's second argument and hands it the repository together with
        // the loaded user.
        meFragment.showMe(nkr, null, user);
    }
}
