/*
 * Main screen with a three-tab radio group that swaps fragments in one container, plus a version
 * check started on creation. Each tab's fragment is created on first selection and kept in a
 * field, so returning to a tab reuses the same instance. Selecting a tab also hides its badge and
 * records an event through trackEvent. checkVersion stores where it was called from, so the
 * response handler can decide whether to tell the user the app is current.
 */
package com.talverio.frontiersurgery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.module.appoint.CityListFragment;
import com.talverio.frontiersurgery.module.home.HomeFragment;
import com.talverio.frontiersurgery.module.my.MyFragment;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.MineApi;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private BGABadgeRadioButton homeTab;
    private BGABadgeRadioButton appointTab;
    private BGABadgeRadioButton myTab;
    private RadioGroup tabGroup;
    private Fragment homeFragment;
    private Fragment appointFragment;
    private Fragment myFragment;
    /**
     * Created on the first checkVersion call and reused for later ones.
     */
    private ApiResponseHandler versionChecker;

    private void initViews() {
        appointTab = (BGABadgeRadioButton) this
                .findViewById(R.id.main_appoint);
        myTab = (BGABadgeRadioButton) this.findViewById(R.id.main_my);
        homeTab = (BGABadgeRadioButton) this.findViewById(R.id.main_home);
        tabGroup = (RadioGroup) this.findViewById(R.id.rg);
        tabGroup.setOnCheckedChangeListener(this);
        // Checking home fires onCheckedChanged, which loads the first fragment; this works only
        // because the listener is set on the line above.
        homeTab.setChecked(true);
    }


    public void checkVersion(String source) {
        // Read by VersionCheckCallback: for the source main, an up-to-date result shows no toast.
        this.versionCheckSource = source;
        if (this.versionChecker == null)
            versionChecker = new VersionCheckCallback(this, this);
        // The installed version name is sent with the request.
        MineApi.checkBoxUpdate(versionChecker, this, this.getVersionName(this));
    }



    public void selectAppointTab() {
        appointTab.setChecked(true);
    }

    public void selectMyTab() {
        myTab.setChecked(true);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment target = null;
        switch (checkedId) {
            case R.id.main_home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                target = homeFragment;
                homeTab.hiddenBadge();
                trackEvent("main_home");
                break;
            case R.id.main_appoint:
                if (appointFragment == null) {
                    appointFragment = new CityListFragment();
                }
                target = appointFragment;
                appointTab.hiddenBadge();
                trackEvent("main_appoint");
                break;
            case R.id.main_my:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                target = myFragment;
                myTab.hiddenBadge();
                trackEvent("main_my");
                break;
        }

        // The first selection finds the container empty and adds the fragment; later ones replace
        // it, which removes the current fragment from the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.rg_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            transaction.add(R.id.rg_container, target);
        } else {
            transaction.replace(R.id.rg_container, target);
        }
        // commit is asynchronous, so the swap is applied on a later main-thread pass.
        transaction.commit();
    }

    String versionCheckSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        checkVersion("main");
    }
}
