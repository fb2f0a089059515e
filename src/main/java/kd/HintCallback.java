package kd;

import com.evralia.sdk.view.GameSettingView;

import dialog.NoProDialog;

/**
 * NoProDialog listener that holds the GameSettingView it was created for.
 */
public final class HintCallback implements NoProDialog.Listener {
    public final GameSettingView gameSettingView;

    public HintCallback(GameSettingView gameSettingView) {
        this.gameSettingView = gameSettingView;
    }
}
