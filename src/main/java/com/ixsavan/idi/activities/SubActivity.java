/*
 * Generic host that shows one BaseFragment chosen by name and passes it a parameter bundle as its
 * arguments. The static start methods build the intent with the fragment name and bundle, and they
 * share a two-second launch throttle. onCreate either fetches the fragment from saved state or
 * creates it with BaseFragment.createFragment, and it finishes when no fragment results. Activity
 * results and back navigation are forwarded to the fragment, which can block closing through
 * isEnabledFlag.
 */
package com.ixsavan.idi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsavan.idi.activities.fragments.BaseFragment;

import unnamed.CommonUtils;
import com.actionbarsherlock.view.MenuItem;

public class SubActivity extends CommonActivity
{
    /**
     * Shared by both start methods, so a start followed by a startForResult within two seconds
     * also drops the second call.
     */
    public  static long lastLaunchTime;
    private Bundle      fragmentParam;
    private String      fragmentName;
    private BaseFragment fragment;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the activity can be started from a context that is not an
     * activity. A null param becomes an empty bundle, so onCreate sees a non-null parameter and
     * adds the fragment.
     */
    public static void start(Context context, String fragmentName, Bundle param)
    {
        //ignore launches within 2 seconds of the previous one
        if (System.currentTimeMillis() - lastLaunchTime < 2000L)
        {
            return;
        }

        lastLaunchTime = System.currentTimeMillis();

        if (param == null)
        {
            param = new Bundle();
        }

        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("FragmentParam", param);
        intent.putExtra("FragmentName", fragmentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Works like start but without the new-task flag, because the result must come back to the
     * calling activity's onActivityResult.
     */
    public static void startForResult(Activity activity, String fragmentName, Bundle param, int requestCode)
    {
        //ignore launches within 2 seconds of the previous one
        if (System.currentTimeMillis() - lastLaunchTime < 2000L)
        {
            return;
        }

        lastLaunchTime = System.currentTimeMillis();
        if (param == null)
        {
            param = new Bundle();
        }

        Intent intent = new Intent(activity, SubActivity.class);
        intent.putExtra("FragmentParam", param);
        intent.putExtra("FragmentName", fragmentName);

        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.getSupportHelper().getActionBar().showHomeAsUp();
        super.getSupportHelper().getActionBar().enableHomeButton();

        // After recreation the fragment is only fetched through the fragment manager under the key
        // saved in onSaveInstanceState, not added again.
        if (savedInstanceState != null)
        {
            this.fragmentParam = savedInstanceState.getBundle("FragmentParam");
            this.fragmentName = savedInstanceState.getString("FragmentName");
            String message = "loadInstanceState: " + fragmentName;
            fragment = (BaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "FragmentContent");
        }
        else
        {
            fragmentName = getIntent().getStringExtra("FragmentName");
            fragmentParam = getIntent().getBundleExtra("FragmentParam");

            fragment = BaseFragment.createFragment(fragmentName);
            // The fragment is added only when both the bundle and the fragment exist. An unknown
            // name leaves fragment null, and the check below then finishes the activity.
            if (fragmentParam != null && fragment != null)
            {
                fragment.setArguments(fragmentParam);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }

        if(fragment == null)
        {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        String message = "onSaveInstanceState: " + fragmentName;
        // Stores the fragment under the same key that onCreate reads after recreation.
        getSupportFragmentManager().putFragment(outState, "FragmentContent", fragment);
        outState.putBundle("FragmentParam", fragmentParam);
        outState.putString("FragmentName", fragmentName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwards every result to the hosted fragment, including results of startForResult calls
        // made with this activity.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            return handleBackNavigation();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Used by both the action bar home button and the back key. It hides the keyboard first, then
     * finishes only while the fragment's isEnabledFlag is false. It always reports the event as
     * handled, so when the flag is true, back does nothing.
     */
    private boolean handleBackNavigation()
    {
        CommonUtils.hideKeyboard(SubActivity.this);
        if(!fragment.isEnabledFlag())
        {
            finish();
        }
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        handleBackNavigation();
    }
}
