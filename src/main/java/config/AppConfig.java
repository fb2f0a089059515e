package config;

import androidx.lifecycle.MutableLiveData;

import com.evralia.sdk.bean.ConnectMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** App-wide state: clipboard and stream options, menu switches, purchase flags, user settings, app modes. */
public class AppConfig {

    // clipboard / stream
    public static boolean allowSendClipboard = true;
    public static boolean allowReceiveClipboard = true;
    /** Audio on; passed to RayStreamView.start. */
    public static Boolean audioEnabled = true;
    public static MutableLiveData<Boolean> menuRefresh = new MutableLiveData<>();
    public static MutableLiveData<Boolean> memberInfoChanged = new MutableLiveData<>();

    // menu / permissions
    /** Ask Flutter for the remote permission before privileged menu actions. */
    public static boolean permissionCheckEnabled;
    public static boolean extendedMenuEnabled;
    public static boolean extendedMenuOverride;
    public static boolean focusRelay;
    /** Link type per proxy connection handle. */
    public static Map<Long, Integer> sEvraliaLinkType = new HashMap<>();

    // purchase
    public static boolean isWebPurchase;
    public static boolean isGooglePlay;
    public static boolean isFreeTrialAvailable;
    public static String token;
    public static String serverEnv;

    // user settings
    public static boolean customBitrate;
    public static boolean networkSwitchOn;
    public static ArrayList<Integer> touchToolData = new ArrayList<>();
    public static ArrayList<Integer> pointerToolData = new ArrayList<>();
    public static boolean isUserEditScreenTool;
    public static float screenToolsBackgroundAlpha = 1f;
    public static MutableLiveData<ConnectMode> connectMode = new MutableLiveData<>();
    public static boolean isControlledAudioAccess = true;

    // app switches
    public static boolean debugMode;
    public static boolean testMode;
    public static boolean emulatorAllowed;
    public static boolean proxyAllowed;
    public static boolean offlineMode;
}
