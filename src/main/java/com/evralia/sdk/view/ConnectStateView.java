package com.evralia.sdk.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralia.sdk.R;
import com.evralia.sdk.bean.ConnectionStatistics;
import com.example.evralia_sdk_flutter.FlutterToMain;

/**
 * Connection status over the stream: state and frame rate, and on demand the network panel
 * (running time, frames). Keeps the running time and device code in the session statistics.
 */
public class ConnectStateView extends LinearLayout {
    public boolean networkInfoShowing;
    public ConnectionStatistics statistics;
    public long connectedAt;
    public final TextView statusText;
    public final TextView fpsText;
    public final TextView networkText;

    /** Once a second after the first connect: running time into the statistics and the panel. */
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            statistics.setRunningTime((SystemClock.elapsedRealtime() - connectedAt) / 1000);
            if (networkInfoShowing) {
                long seconds = statistics.getRunningTime();
                networkText.setText(getContext().getString(R.string.session_running_time, seconds / 60, seconds % 60)
                        + "\n" + getContext().getString(R.string.session_frames,
                        statistics.getTotalVideoFrameCount(), statistics.getTotalDecodedFrameCount()));
            }
            postDelayed(this, 1000);
        }
    };

    public ConnectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_connect_state, this);
        statusText = findViewById(R.id.connect_state_status);
        fpsText = findViewById(R.id.connect_state_fps);
        networkText = findViewById(R.id.connect_state_network);
    }

    public void setConnectData(ConnectionStatistics statistics) {
        this.statistics = statistics;
    }

    public void setFrameData(String frameData) {
        fpsText.setText(frameData);
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void collapseNetworkInfo() {
        hideNetworkInfo();
    }

    public void showNetworkInfo() {
        networkInfoShowing = true;
        networkText.setVisibility(View.VISIBLE);
        removeCallbacks(ticker);
        if (connectedAt != 0) {
            ticker.run();
        }
    }

    public void hideNetworkInfo() {
        networkInfoShowing = false;
        networkText.setVisibility(View.GONE);
    }

    public void onFirstConnected() {
        connectedAt = SystemClock.elapsedRealtime();
        statistics.setDeviceCode(FlutterToMain.devicecode);
        ticker.run();
    }

    public void onConnected() {
        statusText.setText(R.string.session_connected);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
