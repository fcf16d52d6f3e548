/*
 * Offers two ways to add content, each opening an editor for result code 3001, and sends anyone
 * not logged in to the login screen first. onCreate wires both options to onClick and enables the
 * action bar's up button, which onOptionsItemSelected turns into finish().
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.CustomerHelper;

public class UiAdd extends BaseUi
    implements android.view.View.OnClickListener
{

    private ActionBar supportActionBar;
    private String logTag;

    public UiAdd()
    {
        logTag = "UiAdd";
    }

    @Override
    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The login check comes before the view id is read, so while the user is logged out either
        // option opens UiLogin for result 3005.
        if (!CustomerHelper.isLogin())
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setClass(this, UiLogin.class);
            startActivityForResult(intent, 3005);
            return;
        }
        switch (view.getId())
        {
        case R.id.add_free_text:
            // Both options pass action 2001 with zero level, type and subject ids and an empty
            // title. The free-text editor also gets a study id, a fixed subject title and lesson
            // "1", while the subject editor gets lesson "0".
            bundle.putInt("action", 2001);
            bundle.putString("level", "0");
            bundle.putString("typeId", "0");
            bundle.putString("subjectId", "0");
            bundle.putString("subjectTitle", "\u81EA\u7531\u7535\u53F0");
            bundle.putString("studyId", "0");
            bundle.putString("lesson", "1");
            bundle.putString("title", "");
            intent.setClass(this, UiEditStudy.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3001);
            return;
        case R.id.add_subject:
            bundle.putInt("action", 2001);
            bundle.putString("level", "0");
            bundle.putString("typeId", "0");
            bundle.putString("subjectId", "0");
            bundle.putString("lesson", "0");
            bundle.putString("title", "");
            intent.setClass(this, UiEditSubject.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3001);
            return;
        // Clicks from any other view do nothing.
        default:
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.ui_add);
        setTitle(R.string.app_add);
        supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.show();
        findViewById(R.id.add_free_text).setOnClickListener(this);
        findViewById(R.id.add_subject).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        Bundle bundle = new Bundle();
        boolean handled;
        switch (i)
        {
        // The up button closes this screen; every other item goes to the superclass.
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
}
