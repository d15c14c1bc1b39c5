package com.solviria.clock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import b.g.a.d;

public class BaseActivity extends d
{
    public void showMessage(String message){}

    /**
     * Returns this activity itself, so helpers given getActivity() get this same instance.
     */
    public Activity getActivity()
    {
        return this;
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(1);
        new ProgressDialog(getActivity());
    }
}
