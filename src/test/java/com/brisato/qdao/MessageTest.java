/*
 * Checks the public notices from a fresh process state. The list is filled after the server
 * answers, so the test polls the adapter first. It then taps the newest notice and takes the
 * Intent the list would start. It builds MessageXqActivity from that Intent, so the detail screen
 * receives exactly the extras the list put in.
 */
package com.brisato.qdao;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.qdao.activity.MessageInFormActivity;
import com.brisato.qdao.activity.MessageXqActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notice list (MessageInFormActivity) shows the server's public notices, one opens in
 * MessageXqActivity with its title and time.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void noticesListedAndOneOpens() throws Exception {
        Session.freshProcess();
        MessageInFormActivity messages = Robolectric.buildActivity(MessageInFormActivity.class).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list);
        final ListView list = pull.getRefreshableView();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item is required because position 0 is the header, so this means
                // at least one notice has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // the pull-to-refresh header takes position 0; the newest notice comes first
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("端午节假期交易安排公告", title.getText().toString());

        // Lets two seconds pass before the item click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Robolectric records the started Intent instead of launching the screen, so the test
        // builds the detail screen from it itself.
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageXqActivity.class.getName(), open.getComponent().getClassName());
        MessageXqActivity notice = Robolectric.buildActivity(MessageXqActivity.class, open).setup().get();
        assertEquals("端午节假期交易安排公告", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // The time is expected with three spaces between the date and the clock time, as the
        // detail screen formats it.
        assertEquals("2016-06-06   09:00:00", ((TextView) notice.findViewById(R.id.tv_time)).getText().toString());
    }
}
