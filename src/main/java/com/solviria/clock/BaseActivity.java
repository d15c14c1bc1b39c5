/*
 * Base activity that logs messages under the concrete subclass's simple name and starts each
 * screen without a title bar.
 */
package com.solviria.clock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import android.support.v4.app.FragmentActivity;

import com.solviria.clock.helpers.DebugLog;

public class BaseActivity extends FragmentActivity
{
    public void onMessage(String message){ DebugLog.log(getClass().getSimpleName(), message); }

    public Activity getActivity()
    {
        return this;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs inside super.onCreate, so subclasses must call it before setContentView;
        // window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new ProgressDialog(getActivity());
    }
}
