/*
 * Demonstrates the SDK. On creation it initialises SdkManager, and the operation button opens the
 * offers wall in points mode with this activity as the OffersInterface listener. IsInstalled
 * prints a console line when it reports a successful install.
 */
package com.melvitec.integralwall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvitec.integralwall.imp.OffersInterface;
import com.elveria.R;

public class TestActivity extends BaseActivity implements OffersInterface {	
    private OffersManager om;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        //SDK实例化并初始化
        SdkManager.getInstance(this).initSdk();
		Button btn_operation = (Button) findViewById(R.id.btn_operation);
		btn_operation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called on each click, so the shared manager is re-bound to this activity every
				// time.
				om = OffersManager.getInstance(TestActivity.this,TestActivity.this);
				om.showOffersWall(true);//true积分形式，false金额形式
			}
		});
    }
    
    //下载安装成功
	@Override
	public void IsInstalled(boolean status) {
		if(status){
			System.out.println("一个应用下载安装成功！！！");
		}
	}
	
}
