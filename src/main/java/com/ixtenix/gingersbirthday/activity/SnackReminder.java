/*
 * Picks a random entry from the snack_reminders string array when the broadcast arrives and passes
 * it to PushHandler.onMessage as both the short and long text, with fixed sound and icon names and
 * the brush flag set.
 */
package com.ixtenix.gingersbirthday.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtenix.funnetworks.push.PushHandler;
import com.ixtenix.gingersbirthdayfree.R;

import java.util.Random;

public class SnackReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Random rnd = new Random();
		String[] texts = context.getResources().getStringArray(R.array.snack_reminders);
		String text = texts[rnd.nextInt(texts.length)];

		Intent data = new Intent();
		data.putExtra("short",text);
		data.putExtra("long", text);
		data.putExtra("sound", "gb_dailyreminder");
		data.putExtra("icon", "push_message");
		data.putExtra("brush", true);
		PushHandler.onMessage(context, data);

	}

}
