/*
 * Reacts to each broadcast by refreshing the shared NetworkState. When reporting is on, it records
 * the previous and new connection kinds in a snapshot and stores the current time as the new
 * last-update time.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Both values are read before refresh, so they describe the state that the broadcast
            // replaces.
            int previousKind = NetworkState.getConnectionKind();
            long lastUpdateTime = NetworkState.getLastUpdateTime();
            NetworkState.getInstance().refresh();
            if(NetworkState.getInstance().isReportEnabled()) {
                NetworkSnapshot snapshot = new NetworkSnapshot();
                snapshot.previousType = previousKind;
                snapshot.currentType = NetworkState.getConnectionKind();
                snapshot.previousUpdateTime = lastUpdateTime;
                snapshot.timestamp = System.currentTimeMillis();
                NetworkState.storeLastUpdateTime(NetworkState.getInstance(), snapshot.timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
