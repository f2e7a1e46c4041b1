/*
 * Hosts a single Katalogs_ListFragment with no tab and no delegate, so the fragment shows every
 * catalog and reloads itself after a download.
 */
package com.IXRAZO.katalogBase.Controllers;

import android.app.Activity;
import android.os.Bundle;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.R;

public class Katalogs_SingleList_Activity extends Activity implements Katalogs_ListFragment.ifKatalogListDelegate
{
    DBOpenHelper mOpenHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_singlelist_activity);

        mOpenHelper = new DBOpenHelper(this);

        // The fragment is added only on a first start; on recreation the FragmentManager restores
        // it itself, and adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Katalogs_ListFragment(mOpenHelper, null, null))
                    .commit();
        }

    }
    /**
     * The delegate methods are empty, and this activity is not passed to the fragment as its
     * delegate.
     */
    @Override
    public void onDidStartRedownloadingData() {}
    @Override
    public void onDidRedownloadedData() {}
}
