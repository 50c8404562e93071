/*
 * Opened with a key_message_db_id extra, the screen loads that message row through
 * DbPushMessageHelper, resets its count to "0", saves it and posts a "type_update_message" event
 * so other screens can refresh their unread counts.
 */
package com.ralvivio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ralvivio.db.DbPushMessageHelper;
import com.ralvivio.db.Db_message;
import com.ralvivio.eventbus.Event;

import de.greenrobot.event.EventBus;

public class BaseMessageActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if(intent != null) {
            // A missing extra yields the default 0, which means no message to reset.
            long messageId = intent.getLongExtra("key_message_db_id", 0);
            if(messageId != 0) {
                Db_message dbMessage = DbPushMessageHelper.getInstance(this).queryMessage(messageId);
                if(dbMessage != null) {
                    dbMessage.setMessage_count("0");
                    DbPushMessageHelper.getInstance(this).update(dbMessage);
                    Event.BaseEvent baseEvent = new Event.BaseEvent("type_update_message");
                    EventBus.getDefault().post(baseEvent);
                }
            }
        }
    }
}
