/*
 * Hosts a search fragment under an input box: the button passes the typed text to the fragment as
 * its search string and asks it to fetch results. On create, the fragment is reset to lmid -1 and
 * an empty string before any search runs. A broadcast receiver, registered for the lifetime of the
 * screen, shows a no-results toast when the "search_null" broadcast arrives.
 */
package com.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.fragment.sub.ListSeachFragment;
import com.smart.renshou.R;

/**
 * 搜索
 *
 */
public class SeachActivity extends BaseActivity {

    private EditText etSearch; //输入内容
    private TextView btnSearch;
    private ListSeachFragment fragMent;
    private SecondBroadcastReceiver Receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);

        // The fragment comes from the layout, so it already exists once the content view is set.
        fragMent = (ListSeachFragment) getSupportFragmentManager().findFragmentById(R.id.seach_fragment);
        fragMent.setLmid(-1);
        fragMent.setLmidStr("");
        Receiver=new SecondBroadcastReceiver();
        // Listens for the "search_null" broadcast sent when a search returns nothing. It is
        // unregistered in onDestroy, however the screen ends.
        registerReceiver(Receiver, new IntentFilter("search_null"));

        etSearch = (EditText)findViewById(R.id.etSearch);
        btnSearch = (TextView)findViewById(R.id.btnSearch);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("全搜索");
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = etSearch.getText().toString();

                // Only zero-length input is refused; text made only of spaces is still sent.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    Toast.makeText(SeachActivity.this, "请输入搜索信息...", Toast.LENGTH_SHORT).show();
                } else {
                    // The search string is set before getData so the fetch uses it.
                    fragMent.setLmidStr(title);

                    fragMent.getData();
                }


            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on key down and finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(Receiver);
        super.onDestroy();
    }

    /**
     * 无搜索结果时的提示
     */
    public class SecondBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                // Checks the action again, although the filter lets only this one through.
                if ("search_null".equals(intent.getAction())){
                    Toast.makeText(SeachActivity.this, "无相关信息...", Toast.LENGTH_SHORT).show();

                }
            }
        }
}
