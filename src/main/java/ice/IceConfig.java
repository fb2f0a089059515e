/*
 * Serializable holder for a WebRTC host, a token and ICE servers.
 */
package ice;

import java.io.Serializable;
import java.util.List;

public class IceConfig implements Serializable
{

    public String webrtcHost;

    public String token;

    public List<IceServer> iceServers;
}
