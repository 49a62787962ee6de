/*
 * Handles request codes passed to onCommonInterModelProc. Only code 10001 is acted on: it opens
 * PayActivity from the Activity found in reqParams.b.
 */
package com.solrovia.mobonews.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.changdu.d.a_2;
import com.changdu.d.d;
import com.solrovia.account.activity.PayActivity;

/*******************************************************************************
 * 负责处理和changdu相关零碎的在线模块操作
 *  			如：阅读器充值接口
 *******************************************************************************/

public class MainCommonInterImpl implements d {

	@Override
	public int onCommonInterModelProc(int refCode, a_2 reqParams) {
		
		// Stays -1001 for unknown codes and also when 10001 opens the page successfully. It
		// becomes -1 when reqParams is null or its b is not an Activity.
		int res = -1001;
		switch (refCode) {
		case 10001:	//打开充值界面
				if(reqParams!=null&&reqParams.b instanceof Activity) {//这里判断跳转界面为Activity
					Activity nowAct = (Activity) reqParams.b;
					nowAct.startActivity(new Intent(nowAct, PayActivity.class));
					Toast.makeText(nowAct, "Toast打开充值界面", Toast.LENGTH_SHORT).show();
				} else {
					res= -1;
				}
			break;

		default:
			break;
		}
		return res;
	}

}
