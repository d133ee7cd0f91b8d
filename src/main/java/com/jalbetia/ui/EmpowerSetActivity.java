/*
 * Shows an account-authorization settings screen: a title bar and a list whose rows come entirely
 * from EmpowerSetAdapter. initView looks up views that exist only after loadViewLayout has set the
 * layout.
 */
package com.jalbetia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.adapter.EmpowerSetAdapter;
import com.jalbetia.listener.NetWorkReceiver;

public class EmpowerSetActivity extends BaseActivitySwipeBack implements View.OnClickListener {
    private TextView nav_title;
    private ImageView back;
    private EmpowerSetAdapter mEmpowerSetAdapter;
    private ListView lv_empower;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_empowerset);
    }

    @Override
    protected void initView() {
        nav_title = (TextView)findViewById(R.id.nav_title);
        lv_empower = (ListView)findViewById(R.id.lv_empower);
        nav_title.setText(" 账号授权设置");
        findViewById(R.id.back).setOnClickListener(this);
        // The adapter gets only this activity, so the rows it shows are decided inside the
        // adapter, not here.
        mEmpowerSetAdapter = new EmpowerSetAdapter(this);
        lv_empower.setAdapter(mEmpowerSetAdapter);
    }

    @Override
    public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

    }


    /**
     * Only the back button is registered with this listener, so the back button is the only click
     * that closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
